/*
 * Shows each Item as an import_item row with "#" plus its id, its name and its number, reusing
 * recycled rows when given.
 */
package com.cylerix.fullonsms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylerix.fullonsms.pojo.Item;

import java.util.List;

public class ItemListAdapter extends ArrayAdapter<Item>{
	private LayoutInflater li;

	public ItemListAdapter(Context context, List<Item> objects) {
		// Resource 0 is passed because getView inflates its own layout.
		super(context, 0, objects);
		li = (LayoutInflater) context
				  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = getItem(position);

		// check for recycled view
		View v = convertView;

		if (v == null) {
			v = li.inflate(R.layout.import_item, null);
		}

		TextView title = (TextView)v.findViewById(R.id.contactId);
		if (title != null) {
			title.setText("#" + item.getId());
		}

		TextView name = (TextView)v.findViewById(R.id.contactName);
		if (name != null) {
			name.setText(item.getContactName());
		}

		TextView contactNo = (TextView)v.findViewById(R.id.contactNo);
		if (contactNo != null) {
			contactNo.setText(item.getContactNo());
		}	

		return v;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from Item rather than from the position, and hasStableIds reports them as
		// stable, so ListView check state can follow items.
		return getItem(position).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
