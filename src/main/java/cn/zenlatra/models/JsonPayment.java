/*
 * Extends JsonStatus with a list of payment methods and one sales order. Both fields stay null
 * when nothing sets them.
 */
package cn.zenlatra.models;

import java.util.ArrayList;

public class JsonPayment extends JsonStatus {

	private ArrayList<PaymentMethods> payment_methods;

	private SalesOrder sales_order;

	public ArrayList<PaymentMethods> getPayment_methods() {
		return payment_methods;
	}

	public void setPayment_methods(ArrayList<PaymentMethods> payment_methods) {
		this.payment_methods = payment_methods;
	}

	public SalesOrder getSales_order() {
		return sales_order;
	}

	public void setSales_order(SalesOrder sales_order) {
		this.sales_order = sales_order;
	}
}
