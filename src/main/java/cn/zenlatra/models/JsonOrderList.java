package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of repair orders in data.
 */
public class JsonOrderList extends JsonDataList<Order> {
}
