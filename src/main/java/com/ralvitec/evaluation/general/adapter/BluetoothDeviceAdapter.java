/*
 * Lists Bluetooth devices in a RecyclerView with a single choice, followed by one footer row that
 * shows a tip text with clickable links. The selection is tracked by device address in
 * selectedAddress, which is set on click. When a device is added while nothing is selected,
 * addItem scans for the row whose address matches and selects it. getItemCount adds one slot for
 * the footer, which always sits at the last index with view type 2.
 */
package com.ralvitec.evaluation.general.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.framework.view.ClickableTextSpan;
import com.ralvitec.evaluation.framework.view.SuperLinkTextView;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.service.adapter.BaseRecyclerAdapter;
import com.ralvitec.evaluation.service.adapter.SingleChoiceAdapter;

public class BluetoothDeviceAdapter extends SingleChoiceAdapter<BluetoothDevice> {
	/**
	 * Selection is kept as an address, not a position, so it survives the device list being
	 * rebuilt.
	 */
	private String selectedAddress;
	
	private ClickableTextSpan.SpanClickListener linkClickListener;
	private String tipText;
	
	public BluetoothDeviceAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseRecyclerAdapter addItem(BluetoothDevice item, boolean isNewGroup) {
		super.addItem(item, isNewGroup);

		// Only when nothing is selected yet does this scan the rows and select the first one whose
		// address matches selectedAddress.
		if (getSelectedItem() == null) {
			for (int i = 0; i < getItemCount(); i++) {
				if (isSelected(i)) {
					setSelectedPosition(i);
					break;
				}
			}
		}

		return this;
	}

	@Override
	protected void updateCheckState(RecyclerView.ViewHolder holder, int position) {
		// The footer row has no check state, so only device rows are passed on.
		if (holder instanceof DeviceViewHolder) {
			super.updateCheckState(holder, position);
		}
	}

	@Override
	protected void onItemClick(View view, BluetoothDevice item, int position) {
		// The address is stored before super runs, so isSelected already sees the new choice.
		selectedAddress = item.getAddress();
		super.onItemClick(view, item, position);
	}

	public void setLinkClickListener(ClickableTextSpan.SpanClickListener linkClickListener) {
		this.linkClickListener = linkClickListener;
	}

	public void setTipText(String tipText) {
		this.tipText = tipText;
		// Rebinds the rows so the footer shows the new text.
		notifyDataSetChanged();
	}

	@Override
	protected boolean isSelected(int position) {
		BluetoothDevice device = getItem(position);
		return device != null && device.getAddress() != null && device.getAddress().equals(selectedAddress);
	}

	@Override
	public int getItemCount() {
		// The extra slot is the footer row.
		return super.getItemCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The last index is the footer, e.g. 3 devices give a count of 4 and position 3 gets type
		// 2.
		return position == getItemCount() - 1 ? 2 : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof DeviceViewHolder) {
			DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
			BluetoothDevice device = getItem(position);
			String deviceName;
			// Falls back to the address when the device name is null or empty.
			if (!TextUtils.isEmpty(device.getName()) ) {
				deviceName = device.getName();
			} else {
				deviceName = device.getAddress();
			}

			deviceHolder.nameView.setText(deviceName);
		}

		if (holder instanceof FooterViewHolder) {
			FooterViewHolder footerHolder = (FooterViewHolder) holder;
			footerHolder.tipView.setSuperLinkClickListener(linkClickListener);
			// A null tip text is shown as an empty string.
			footerHolder.tipView.setText(tipText == null ? "" : tipText);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == 2) {
			View convertView = inflater.inflate(R.layout.footer_weight_device, parent, false);
			holder = new FooterViewHolder(convertView);
		} else {
			View convertView = inflater.inflate(R.layout.item_weight_device, parent, false);
			holder = new DeviceViewHolder(convertView);
		}

		return holder;
	}

	private class DeviceViewHolder extends RecyclerView.ViewHolder {
		private TextView nameView;

		DeviceViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) findView(itemView, R.id.tv_device_name);
		}
	}

	private class FooterViewHolder extends RecyclerView.ViewHolder {
		private SuperLinkTextView tipView;
		FooterViewHolder(View itemView) {
			super(itemView);

			tipView = (SuperLinkTextView) findView(itemView, R.id.tv_tip);
		}
	}
}
