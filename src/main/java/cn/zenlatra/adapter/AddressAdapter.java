/*
 * Adapter for a list of delivery addresses in which exactly one row at a time shows a selected
 * radio icon. Each row shows the name, phone and address text. The selection lives in
 * selectedPosition and is shared by every row. It starts empty, is set during binding by the first
 * default address that gets drawn, and is moved by tapping a row's icon. Each change redraws the
 * whole list so only one icon stays selected.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Address;

import java.util.List;

/**
 * 配送地址选择适配器
 */
public class AddressAdapter extends BaseListAdapter<Address> {

    /**
     * Index of the selected row. -1 means nothing is selected yet, which lets a default address
     * claim the selection.
     */
    private int selectedPosition;

    public AddressAdapter(Context context, List<Address> addressList) {
        super(context, addressList);
        selectedPosition = -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_addresscontact_item, parent, false);
        }
        ImageView selectIv = ViewFinder.find(convertView, R.id.iv_address_select);
        TextView addressNameTv = ViewFinder.find(convertView, R.id.tv_address_name);
        TextView addressPhoneTv = ViewFinder.find(convertView, R.id.tv_address_phone);
        TextView addressDescTv = ViewFinder.find(convertView, R.id.tv_address_desc);

        // The name must be non-null, because length() is called on it.
        Address address = getItems().get(position);
        String addressName = address.getAddress_name();
        // Names longer than 10 characters are cut. A 12-character name keeps its first 10
        // characters plus "...", giving 13 characters in all.
        if (addressName.length() > 10) {
            addressName = addressName.substring(0, 10) + "...";
        }
        addressNameTv.setText(addressName);
        addressDescTv.setText(address.getAddress_content());
        addressPhoneTv.setText(address.getAddress_mobile());
        // 默认选中
        if (selectedPosition == -1 && address.getIs_default() == 1) {
            selectedPosition = position;
        }
        // 对选择按钮状态做处理
        if (selectedPosition == position) {
            selectIv.setImageResource(R.drawable.ic_appliance_radiobox_select);
        } else {
            selectIv.setImageResource(R.drawable.ic_appliance_radiobox_unselect);
        }
        // position is captured when the row is bound. Redrawing all rows resets the icon of the
        // row that was selected before.
        selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 设置被选中的position
     */
    public void setSelectedPosition(int mSelectPosition) {
        // Does not redraw the list, so the caller has to call notifyDataSetChanged. Passing -1
        // lets the default address be selected again on the next bind.
        selectedPosition = mSelectPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
