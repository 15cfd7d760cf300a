/*
 * Lists the stored groups for management, each row showing the group name and, for types 1 to 5, a
 * type label. The list is built from SimbleManager's group list on create. It is rebuilt whenever
 * AppObservable reports a ParamItem whose value is DataType.GROUPS, so the activity registers as
 * an observer in onCreate and unregisters in onDestroy. Each row wires its name, rename and delete
 * views to listeners that receive that row's group, and the toolbar add button uses
 * AddGroupClickListener.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.sdk.data.DataType;
import cn.calvito.smart.lzg.R;

import lib.adapter.list.common.CommonAdapter;
import lib.adapter.list.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupMangerActivity extends SimBaseActivityTranslucent implements Observer {

    private ListView listView;
    private String[] typeNames;


    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_room_manger, null);
    }

    private void reloadGroups() {
        ArrayList<BaseGroup> groups = SimbleManager.getInstance().getGroupsList();
        // The first entry of the manager's list is removed, so it never appears as a row. The
        // adapter then gets its own copy of what remains.
        groups.remove(0);
        ArrayList<BaseGroup> realGroups = new ArrayList<>(groups);

        GroupAdapter groupAdapter = new GroupAdapter(this, realGroups);
        listView.setAdapter(groupAdapter);
    }

    private void bindViews() {
        listView = (ListView) mRootView.findViewById(R.id.lv_room_manager);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.sim_group_manger);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        // typeNames must be loaded before reloadGroups runs, because convert indexes into it for
        // every row.
        typeNames = getResources().getStringArray(R.array.type);
        setIconButton(R.id.public_iv_right, R.drawable.ic_add_72px, new AddGroupClickListener(this));
        reloadGroups();


        // Registration happens after the first load and must stay paired with deleteObserver in
        // onDestroy.
        AppObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        AppObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof ParamItem) {
            ParamItem paramItem = (ParamItem) o;
            // Only group changes trigger a rebuild; other ParamItem values and non-ParamItem
            // notifications are ignored.
            if (DataType.GROUPS.equals(paramItem.value)) {
                reloadGroups();
            }
        }
    }

    class GroupAdapter extends CommonAdapter<BaseGroup> {
        final GroupMangerActivity activity = GroupMangerActivity.this;

        public GroupAdapter(Context ctx, List<BaseGroup> datas) {
            super(ctx, datas, R.layout.item_group_manger);
        }

        @Override
        public void convert(ViewHolder holder, final BaseGroup item) {
            // Types 1 to 5 map to typeNames[type - 1], so type 3 shows the third entry. Type 0,
            // negative types and types from 6 up show the bare name.
            if (item.getType() > 0 && item.getType() < 6) {
                holder.getTextView(R.id.tv_group_name).setText(item.getName() + "  -  " + typeNames[item.getType() - 1]);
            } else {
                holder.getTextView(R.id.tv_group_name).setText(item.getName());
            }
            holder.getTextView(R.id.tv_group_name).setOnClickListener(new EmptyGroupClickListener(this, item));
            holder.getView(R.id.iv_rename).setOnClickListener(new RenameGroupClickListener(this, item));
            holder.getView(R.id.iv_del).setOnClickListener(new DeleteGroupRowClickListener(this, item));
        }
    }
}
