/*
 * Feeds an expandable list with two levels: each CategoryGroup becomes a folder row showing name,
 * path, total size and a tri-state checkbox, and each of its CategoryFile entries becomes a child
 * row showing name, last-modified time, size and a checkbox. Rows are built from the list handed
 * to the constructor, and positions in it serve directly as group and child ids. A checkbox tap
 * writes the new value into the model object, tells the optional listener, then calls
 * notifyDataSetChanged so every visible row is rebound from the updated model.
 */
package com.talvivia.android.solocleaner.storage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.boostlibrary.utils.SizeFormatter;
import com.talvivia.android.solocleaner.common.utils.TimeFormatter;
import com.talvivia.android.solocleaner.common.widget.checkbox.IndeterminateCheckBox;
import com.talvivia.android.solocleaner.storage.model.CategoryFile;
import com.talvivia.android.solocleaner.storage.model.CategoryGroup;

import java.util.List;

public class CategoryFileAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held as given rather than rebuilt, so edits the caller makes to these groups or their file
     * lists appear after the next notifyDataSetChanged.
     */
    private List<CategoryGroup> groups;
    private FolderCheckListener folderListener;
    private FileCheckListener fileListener;

    public CategoryFileAdapter(Context context, List<CategoryGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's file list sets its child count, so an empty list gives a folder row with
        // nothing under it.
        return groups.get(groupPosition).getFiles().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getFiles().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a group keeps its id only while the list order is unchanged.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;

        // A new row is inflated only when the list has no recycled view to offer; the holder is
        // stored in the view's tag so the findViewById lookups run once per row view instead of on
        // every bind.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.storage_category_folder_item, viewGroup, false);

            holder = new FolderViewHolder();
            holder.name = (TextView) view.findViewById(R.id.storage_category_folder_name_text_view);
            holder.path = (TextView) view.findViewById(R.id.storage_category_folder_path_text_view);
            holder.size = (TextView) view.findViewById(R.id.storage_category_folder_size_text_view);
            holder.checkBox = (IndeterminateCheckBox) view.findViewById(R.id.storage_category_folder_check_box);
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        // Out-of-range positions skip binding, so the recycled view comes back showing whatever it
        // held before.
        if (groupPosition < groups.size()) {
            final CategoryGroup group = groups.get(groupPosition);
            holder.name.setText(group.getName());
            holder.path.setText(group.getPath());

            holder.size.setText(SizeFormatter.format(group.getSize()));

            // The listener is detached before the state is set from the model, otherwise restoring
            // a recycled row's state would fire the previous row's callback, write that state into
            // the wrong group and trigger another refresh.
            holder.checkBox.setOnStateChangedListener(null);
            holder.checkBox.setState(group.getState());
            holder.checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
                @Override
                public void onStateChanged(IndeterminateCheckBox checkBox, Boolean checked) {
                    // The model is updated before the listener runs, so the listener already sees
                    // the new value; the following notifyDataSetChanged redraws all rows so folder
                    // and file checkboxes show the resulting model state.
                    group.setChecked(checked);
                    if (folderListener != null) {
                        folderListener.onChecked(group, checked);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        FileViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.storage_category_file_item, viewGroup, false);

            holder = new FileViewHolder();
            holder.name = (TextView) view.findViewById(R.id.storage_category_file_name_text_view);
            holder.time = (TextView) view.findViewById(R.id.storage_category_file_time_text_view);
            holder.size = (TextView) view.findViewById(R.id.storage_category_file_size_text_view);
            holder.checkBox = (IndeterminateCheckBox) view.findViewById(R.id.storage_category_file_check_box);
            holder.icon = (ImageView) view.findViewById(R.id.storage_category_file_icon_image_view);
            view.setTag(holder);
        } else {
            holder = (FileViewHolder) view.getTag();
        }

        // Both indices are checked because a child view can be requested for a file list that has
        // shrunk since the list last refreshed.
        if (groupPosition < groups.size() && childPosition < groups.get(groupPosition).getFiles().size()) {
            final CategoryFile file = groups.get(groupPosition).getFiles().get(childPosition);
            holder.name.setText(file.getName());

            holder.time.setText(TimeFormatter.formatTime(file.getLastModified()));
            holder.size.setText(SizeFormatter.format(file.getSize()));

            // Same detach-then-set order as the folder row, so binding a reused file row does not
            // report a change the user never made.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(file.isChecked());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    file.setChecked(checked);
                    if (fileListener != null) {
                        fileListener.onChecked(file, checked);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Optional; passing null stops the notifications, while the model updates and list refresh
     * still happen.
     */
    public void setOnFolderCheckedListener(FolderCheckListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setOnFileCheckedListener(FileCheckListener fileListener) {
        this.fileListener = fileListener;
    }

    /**
     * Caches the folder row's child views so rebinding avoids repeated lookups.
     */
    private class FolderViewHolder {
        TextView name;
        TextView path;
        TextView size;
        IndeterminateCheckBox checkBox;
    }

    /**
     * Caches the file row's child views, including the icon view, for reuse across binds.
     */
    private class FileViewHolder {
        TextView name;
        TextView time;
        TextView size;
        ImageView icon;
        IndeterminateCheckBox checkBox;
    }

    /**
     * Called after the group's own checked state has been updated, with the value the user
     * selected.
     */
    public interface FolderCheckListener {
        void onChecked(CategoryGroup group, boolean checked);
    }

    /**
     * Called after the file's checked flag has been updated, with the value the user selected.
     */
    public interface FileCheckListener {
        void onChecked(CategoryFile file, boolean checked);
    }
}
