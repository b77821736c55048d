/*
 * Lists a programme schedule as week header rows followed by programme rows. The babyList is
 * flattened into PinnedSectionListItem entries at construction and again on each
 * notifyDataSetChanged. getItemViewType uses each entry's type to choose between the week holder
 * and the programme holder. Each programme row embeds a KidGridAdapter grid of children; the more
 * button toggles that grid between one row and all children and stores the choice on the bean
 * through setOpen. getOpen reads it back on every bind, so recycled rows keep each programme's
 * state. Tapping a row opens ProgrammeDetailActivity with the programme, its children and the
 * class set through setKlass.
 */
package com.ralvitec.evaluation.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.activity.ProgrammeDetailActivity;
import com.ralvitec.evaluation.bean.proBean.ProgramKids;
import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.ralvitec.evaluation.bean.programbean.ProgramBabyListBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.PinnedSectionListItem;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.framework.view.pinnedheader.PinnedSectionListView;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.ui.ItemClickHolder;
import com.ralvitec.evaluation.view.NoScrollGridView;

import java.io.Serializable;
import java.util.List;

public class ProgramListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedItemChecker {
    public static String TAG = ProgramListAdapter.class.getSimpleName();

    /**
     * The values PinnedSectionListItem.getType returns. getViewTypeCount is 2, so these must stay
     * 0 and 1.
     */
    private int weekViewType = PinnedSectionListItem.TYPE_SECTION;
    private int babyViewType = PinnedSectionListItem.TYPE_ITEM;

    private Context context;

    private LayoutInflater inflater;
    private List<PinnedSectionListItem> items;
    private List<ProgramBabyListBean> babyList;
    /**
     * Grid column count for every row; also the threshold above which the more button appears.
     */
    private int columns;
    private Klass klass;
    /**
     * Grid item width in dp, read from an integer resource; itemWidthPx holds the same width
     * converted to pixels.
     */
    final int itemWidth;
    final int itemWidthPx;

    public ProgramListAdapter(Context context, List<ProgramBabyListBean> babyList, int columns) {
        // Both arguments are required: context for inflation and resources, and babyList as the
        // source that items is rebuilt from.
        if (context == null) {
            throw new NullPointerException("param context is null. ");
        }

        if (babyList == null) {
            throw new NullPointerException("param list is null. ");
        }

        this.context = context;

        this.babyList = babyList;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // items is derived from babyList, so changes to babyList only show after
        // notifyDataSetChanged parses it again.
        this.items = PinnedSectionListItem.parsePinnedSectionList(this.babyList);
        this.columns = columns;
        this.itemWidth = this.context.getResources().getInteger(R.integer.gridviewitemwidth);
        this.itemWidthPx = DensityUtil.dpToPx(this.context, (float) itemWidth);
    }

    /**
     * 展开或者隐藏宝贝信息
     *
     * @param view
     */
    private void onProgramMoreClick(View view) {

        // The more button carries the row's holder as its tag, set in getView; the holder's
        // position locates the bean whose open state is saved.
        if (view.getTag() instanceof ProgramItemHolder) {
            ProgramItemHolder holder = (ProgramItemHolder) view.getTag();

            int position = holder.position;

            PinnedSectionListItem item = items.get(position);
            if (item != null && item.getContent() instanceof ProgramBabyListBean) {
                ProgramBabyListBean bean = (ProgramBabyListBean) item.getContent();

                // Flips the grid, redraws it and requests layout so the row height follows the new
                // row count, then copies the new state to the bean so a rebind restores it.
                holder.babyAdapter.toggleShowAll();
                holder.babyAdapter.notifyDataSetChanged();
                holder.babyGrid.requestLayout();

                //更新状态显示
                bean.setOpen(holder.babyAdapter.isShowAll());
            }
        }
    }

    /**
     * 设置班级信息
     *
     * @param klass
     */
    public void setKlass(Klass klass) {
        this.klass = klass;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // Only the first position is reported as a pinned header, however many week sections
        // follow.
        return position == 0;
    }


    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //获取每一项的布局的类型
    @Override
    public int getItemViewType(int position) {
        // The entry's type drives the holder choice in getView, and it must be 0 or 1 to fit
        // getViewTypeCount.
        PinnedSectionListItem item = (PinnedSectionListItem) getItem(position);

        return item.getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        PinnedSectionListItem sectionListItem = (PinnedSectionListItem) getItem(position);

        // A recycled view is reused only when its tag is a holder of the matching kind; otherwise
        // a new row is inflated.
        if (type == weekViewType) {
            WeekHolder holder = null;

            if (convertView != null && convertView.getTag() instanceof WeekHolder) {
                holder = (WeekHolder) convertView.getTag();
            }

            if (holder == null) {
                convertView = inflater.inflate(R.layout.programweek_item, parent, false);
                holder = new WeekHolder();

                holder.weekText = (TextView) convertView
                        .findViewById(R.id.tv_week);

                convertView.setTag(holder);
            }

            // The section entry's content is passed as the format argument of the week_index
            // string.
            String weekIndex = context.getString(R.string.week_index, sectionListItem.getContent());
            holder.weekText.setText(weekIndex);

        } else if (type == babyViewType) {
            ProgramItemHolder programHolder = null;
            if (convertView != null && convertView.getTag() instanceof ProgramItemHolder) {
                programHolder = (ProgramItemHolder) convertView.getTag();
            }

            if (programHolder == null) {
                convertView = inflater.inflate(R.layout.programbabylist, parent, false);
                programHolder = new ProgramItemHolder(convertView);

                // Grid item clicks get a handler that does nothing.
                programHolder.babyGrid.setOnItemClickListener(new ItemClickHolder(programHolder.babyGrid) {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        //do nothing
                    }
                });

                programHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProgramMoreClick(v);
                    }
                });

                // The row click reads the holder from the tag and uses its current position, so a
                // recycled row opens the programme it now shows rather than the one it was created
                // for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof ProgramItemHolder) {
                            ProgramItemHolder holder = (ProgramItemHolder) v.getTag();
                            int position = holder.position;

                            PinnedSectionListItem pinnedSectionListItem = items.get(position);

                            if (pinnedSectionListItem.getContent() instanceof ProgramBabyListBean) {
                                ProgramBabyListBean item = (ProgramBabyListBean) pinnedSectionListItem.getContent();
                                ProgramAbilityBean adBean = item.programAbilityBean;

                                Intent intent = new Intent(context, ProgrammeDetailActivity.class);
                                if (adBean != null) {
                                    intent.putExtra(AppConfig.prodDataType, adBean);
                                }

                                // The children list is passed only when present, and the cast
                                // relies on the concrete list being Serializable.
                                if (item.gridviewBeenlist != null) {
                                    intent.putExtra("kid_list", (Serializable) item.gridviewBeenlist);
                                }

                                // The class object set through setKlass goes under the kid_id
                                // extra, and it is null if setKlass was never called.
                                intent.putExtra("kid_id", klass);
                                context.startActivity(intent);


                            }

                        }
                    }
                });

                convertView.setTag(programHolder);
            }

            // Updated on each bind so the click listeners, created once per row, act on the row's
            // current entry.
            programHolder.position = position;

            if (sectionListItem.getContent() instanceof ProgramBabyListBean) {
                ProgramBabyListBean item = (ProgramBabyListBean) sectionListItem.getContent();
                ProgramAbilityBean programAbilityBean = item.programAbilityBean;
                List<ProgramKids> kidsList = item.gridviewBeenlist;

                // The acknowledgement image is loaded only when an avatar exists; otherwise the
                // view is left unchanged.
                if (programAbilityBean != null && programAbilityBean.avatar != null) {
                    ImageLoaderHelper.getInstance()
                            .displayImage(programAbilityBean.avatar,
                                    programHolder.acknowledgeImage,
                                    R.mipmap.ic_acknowledge, R.mipmap.ic_acknowledge);
                }

                // Both texts are set only when name and ability are both present.
                if (programAbilityBean != null && programAbilityBean.name != null
                        && programAbilityBean.ability != null) {
                    programHolder.abilityInfoText.setText(programAbilityBean.name);
                    programHolder.abilityNameText.setText(programAbilityBean.ability);
                }

                // The age stage appears in brackets in the objecttarget text, e.g. stage X yields
                // (X). A missing or empty stage formats the text with an empty string instead.
                if (programAbilityBean != null && programAbilityBean.age_stage_name != null) {

                    String string = String.format(context.getResources()
                                    .getString(R.string.objecttarget),
                            TextUtils.isEmpty(programAbilityBean.age_stage_name) ? ""
                                    : "(" + programAbilityBean.age_stage_name + ")");

                    programHolder.objectNameText.setText(string);
                } else {
                    programHolder.objectNameText.setText(String.format(context.getResources()
                            .getString(R.string.objecttarget), ""));
                }

                // The bean's open flag is applied before notifying, so the grid count matches the
                // state saved for this programme.
                programHolder.babyAdapter.setKids(kidsList);

                //记录状态显示
                item.isFirst = false;
                programHolder.babyAdapter.setShowAll(item.getOpen());
                programHolder.babyAdapter.notifyDataSetChanged();
                programHolder.babyGrid.requestLayout();

                //更多按钮
                programHolder.moreButton.setTag(programHolder);

                // More is hidden when all children fit in one row, e.g. 4 children in 4 columns,
                // and shown with 5. INVISIBLE keeps the button's space in the layout.
                if (programHolder.babyAdapter.getKidCount() <= columns) {
                    programHolder.moreButton.setVisibility(View.INVISIBLE);
                } else {
                    programHolder.moreButton.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * Holder for a programme row; it creates the row's own grid adapter once and keeps it for the
     * life of the view.
     */
    private class ProgramItemHolder {

        int position;

        RelativeLayout abilityLayout;

        TextView abilityInfoText;

        TextView abilityNameText;
        // 对象名称
        TextView objectNameText;

        LinearLayout babyLayout;

        NoScrollGridView babyGrid;

        ImageView acknowledgeImage;

        ImageButton moreButton;

        KidGridAdapter babyAdapter;

        ProgramItemHolder(View convertView) {
            objectNameText = (TextView) convertView.findViewById(R.id.tv_object_name);
            moreButton = (ImageButton) convertView.findViewById(R.id.iv_program_more);
            abilityInfoText = (TextView) convertView.findViewById(R.id.tv_ability_infoname);
            abilityLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bility);
            abilityNameText = (TextView) convertView.findViewById(R.id.tv_ability_name);
            babyLayout = (LinearLayout) convertView.findViewById(R.id.ll_baby_layout);
            acknowledgeImage = (ImageView) convertView.findViewById(R.id.iv_acknowledge);
            babyGrid = (NoScrollGridView) convertView.findViewById(R.id.gv_baby_list);
            // The column count is set before the adapter is attached, since KidGridAdapter reads
            // it to cap the collapsed count.
            babyGrid.setNumColumns(columns);
            babyAdapter = new KidGridAdapter(context, babyGrid);
            babyGrid.setAdapter(babyAdapter);

            convertView.setTag(this);
        }
    }

    private class WeekHolder {

        TextView weekText;
    }

    @Override
    public void notifyDataSetChanged() {
        // Parses babyList again before notifying, so added or removed beans and sections appear.
        this.items = PinnedSectionListItem.parsePinnedSectionList(this.babyList);
        super.notifyDataSetChanged();
    }
}
