/*
 * Builds a role tile from item_switch_role, centers it in this layout and sizes its avatar and
 * check mark from rtv_* attributes. The border image gets a stroked background from
 * DrawableFactory in two resource colors, and the check mark gets a selector holding
 * bg_userrole_checked. Callers reach the avatar and the role text through the two getters.
 */
package com.ralvitec.evaluation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.common.widget.CheckedImageView;
import com.ralvitec.evaluation.common.widget.CheckedRelativeLayout;
import com.ralvitec.evaluation.common.widget.CheckedTextView;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.DrawableFactory;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ralvitec.evaluation.helper2.TypedArrayHelper;

/**
 * 切换角色View
 */
public class RoleTypeView extends CheckedRelativeLayout{

    private static final String TAG = RoleTypeView.class.getSimpleName();

    /**
     * 用户头像
     */
    private CircleImageView headerView;

    /**
     * 用户头像外层选择框
     */
    private CheckedImageView borderView;

    /**
     * 选中状态按钮
     */
    private CheckedImageView checkView;

    /**
     * 角色提示文字
     */

    private CheckedTextView messageView;

    /**
     * Without attrs, only the default border width and the two backgrounds are applied, and the
     * layout keeps its XML sizes.
     */
    public RoleTypeView(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public RoleTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public RoleTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RoleTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int headerWidth = 0;
        int headerHeight = 0;
        int checkWidth = 0;
        int checkHeight = 0;
        int borderWidth=0;

        final Context context = this.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View roleTypeView = inflater.inflate(R.layout.item_switch_role, this, false);
        addView(roleTypeView);
        // The cast holds because inflating against this produced RelativeLayout params. The
        // centering rule is added after addView but before the first layout pass.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roleTypeView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        headerView = (CircleImageView) roleTypeView.findViewById(R.id.civ_header);
        borderView = (CheckedImageView) roleTypeView.findViewById(R.id.civ_border);
        checkView = (CheckedImageView) roleTypeView.findViewById(R.id.civ_check);
        messageView = (CheckedTextView) roleTypeView.findViewById(R.id.ctv_message);

        
	    // The border width starts from the item_my_role_border_width dimension and is replaced
	    // only by a positive rtv_borderWidth.
	    borderWidth=context.getResources().getDimensionPixelSize(
	            R.dimen.item_my_role_border_width);
	   
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.RoleTypeView, defStyleAttr, defStyleRes);
            // 0 means unset.
            headerWidth = TypedArrayHelper.readDimensionPixelSize(array, R.styleable.RoleTypeView_rtv_headerWidth, 0);
            headerHeight = TypedArrayHelper.readDimensionPixelSize(array, R.styleable.RoleTypeView_rtv_headerHeight, 0);
            final int attrBorderWidth = TypedArrayHelper.readDimensionPixelSize(array, R.styleable.RoleTypeView_rtv_borderWidth, 0);
            checkWidth = TypedArrayHelper.readDimensionPixelSize(array, R.styleable.RoleTypeView_rtv_checkWidth, 0);
            checkHeight = TypedArrayHelper.readDimensionPixelSize(array, R.styleable.RoleTypeView_rtv_checkHeight, 0);
            // The array is recycled right after the reads, and only the local values are used
            // below.
            array.recycle();
            // Width and height are applied only as a pair: a width of 48px with no height leaves
            // the avatar at its XML size.
            if (headerWidth > 0 & headerHeight > 0) {
                final ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
                headerParams.width = headerWidth;
                headerParams.height = headerHeight;
            }
            // The same both-or-neither rule sizes the check mark.
            if (checkWidth > 0 & checkHeight > 0) {
                final ViewGroup.LayoutParams checkParams = checkView.getLayoutParams();
                checkParams.width = checkWidth;
                checkParams.height = checkHeight;
            }
            // 未设置边框宽度时使用默认尺寸
            if(attrBorderWidth>0){
            	borderWidth=attrBorderWidth;
            }
        }
        // Both colors come from resources through ContextCompat and go to DrawableFactory together
        // with the border width settled above.
        int normalColor= ContextCompat.getColor(getContext(), R.color.color_divider);
        int pressColor= ContextCompat.getColor(getContext(), R.color.color_blue_dark);
        ViewUtils.setBackground(borderView, DrawableFactory.createStrokedDrawable(normalColor,pressColor,borderWidth));
        // The selector gets null as its first drawable and bg_userrole_checked as its second.
        ViewUtils.setBackground(checkView, DrawableFactory.createSelector(null, ContextCompat.getDrawable(getContext(), R.mipmap.bg_userrole_checked)));
    }

    /**
     * Exposes the inflated text view so callers can set the role text.
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Exposes the inflated CircleImageView avatar, typed as a plain ImageView.
     */
    public ImageView getHeaderView() {
        return headerView;
    }
}
