/*
 * Binds a list of BoostItem objects to recycled rows, taking each icon from the shared
 * CacheManager and the size text from ByteFormatter. The list is held by reference, not copied, so
 * changes to it show after the adapter is notified. Ticking a box writes the choice back into the
 * item and then asks the SelectionListener to recompute sizes; tapping the row hands the item to
 * the DetailListener.
 */
package com.talvivia.android.solocleaner.boost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.boostlibrary.model.BoostItem;
import com.talvivia.android.boostlibrary.util.ByteFormatter;
import com.talvivia.android.solocleaner.common.utils.CacheManager;

import java.util.List;

/** Rows of running apps: icon, package, size (once loaded), a check box; ignored rows can't be checked. */
public class BoostItemAdapter extends RecyclerView.Adapter<BoostItemAdapter.Holder> {
  /**
   * Static, so one flag governs every instance; while false, the size text is still bound but
   * hidden with INVISIBLE, so rows keep their layout.
   */
  public static boolean sizeLoaded;
  private final LayoutInflater inflater;
  private final List<BoostItem> items;
  private final ItemCallbacks.DetailListener detailListener;
  private final ItemCallbacks.SelectionListener selectionListener;

  public BoostItemAdapter(Context context, List<BoostItem> items, ItemCallbacks.DetailListener detailListener,
      ItemCallbacks.SelectionListener selectionListener) {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.detailListener = detailListener;
    this.selectionListener = selectionListener;
  }

  @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new Holder(inflater.inflate(R.layout.boost_item, parent, false));
  }

  @Override public void onBindViewHolder(Holder holder, int position) {
    final BoostItem item = items.get(position);
    // Returns null until the icon for this name has been cached, which leaves the image empty.
    holder.icon.setImageDrawable(CacheManager.getInstance().get(item.getName()));
    holder.name.setText(item.getName());
    holder.size.setText(ByteFormatter.format(item.getSize()));
    holder.size.setVisibility(sizeLoaded ? View.VISIBLE : View.INVISIBLE);
    // The listener is removed before setChecked so that restoring a recycled box's state does not
    // fire the previous row's listener and rewrite another item's selection.
    holder.check.setOnCheckedChangeListener(null);
    holder.check.setChecked(item.isSelected());
    // Items in state 3 still show their stored check state but cannot be toggled.
    holder.check.setEnabled(item.getState() != 3);
    // Each bind makes a new listener capturing this row's item, so a recycled holder always writes
    // to the item it now shows.
    holder.check.setOnCheckedChangeListener((button, checked) -> {
      item.setSelected(checked);
      selectionListener.refreshSizes();
    });
    holder.itemView.setOnClickListener(v -> detailListener.onItemDetailClick(item));
  }

  @Override public int getItemCount() {
    return items.size();
  }

  static class Holder extends RecyclerView.ViewHolder {
    final ImageView icon;
    final TextView name;
    final TextView size;
    final CheckBox check;

    Holder(View view) {
      super(view);
      icon = (ImageView) view.findViewById(R.id.boost_item_icon);
      name = (TextView) view.findViewById(R.id.boost_item_name);
      size = (TextView) view.findViewById(R.id.boost_item_size);
      check = (CheckBox) view.findViewById(R.id.boost_item_check);
    }
  }
}
