/*
 * Pages a ViewPager through a list of baby records, one avatar card per page, and maps every pager
 * position onto the list with a modulo so the pager can loop once the list is longer than
 * maxCount. The constructor attaches a page transformer and page-change listener to the pager and
 * reads its starting item. instantiateItem takes a holder from the recycle queue or inflates a new
 * one, binds it and records it in activeHolders under the raw pager position. destroyItem moves
 * that holder back to the queue. The overridden notifyDataSetChanged rebinds every active holder
 * first, so setBabies and setMaxCount refresh visible pages in place.
 */
package com.ralvitec.evaluation.general.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.UserGender;
import com.ralvitec.evaluation.common.logging.Logger;
import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.DrawableFactory;
import com.ralvitec.evaluation.general.R;
import com.ralvitec.evaluation.general.view.ScaleTransformer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class BleGalleryAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	private static final String TAG = BleGalleryAdapter.class.getSimpleName();
	/**
	 * The default of Integer.MAX_VALUE makes getCount report the real list size; a smaller value
	 * switches the pager to looping mode.
	 */
	private int maxCount = Integer.MAX_VALUE;

	private LayoutInflater inflater;
	/**
	 * Holders whose views were removed from the pager and wait here for reuse by obtainHolder.
	 */
	private LinkedList<GalleryItemHolder> recycledHolders = new LinkedList<>();
	/**
	 * Holders currently attached to the pager, keyed by raw pager position rather than list index.
	 */
	private SparseArray<GalleryItemHolder> activeHolders = new SparseArray<>();
	private Context context;
	private ViewPager pager;
	private List<MyBabyBean> babies;
	private int currentPosition;
	private DisplayImageOptions boyAvatarOptions;
	private DisplayImageOptions girlAvatarOptions;

	public BleGalleryAdapter(ViewPager pager) {
		this.pager = pager;
		this.pager.setPageTransformer(false, new CheckableTransformer());
		this.pager.addOnPageChangeListener(this);
		// Stores the raw pager index; getBaby applies the modulo again, so a raw or a reduced
		// index gives the same baby.
		this.currentPosition = this.pager.getCurrentItem();
		this.context = this.pager.getContext();
		this.inflater = LayoutInflater.from(context);
		this.boyAvatarOptions = ImageOptions.createSampledOptions(R.mipmap.default_avatar_boy);
		this.girlAvatarOptions = ImageOptions.createSampledOptions(R.mipmap.default_avatar_girl);
	}

	public MyBabyBean getBaby(int position) {
		// Returns null when the list is null or empty, because toRealPosition then yields -1.
		int realPos = toRealPosition(position);
		if (realPos < 0 || babies == null || realPos >= babies.size()) {
			return null;
		}

		return babies.get(realPos);
	}

	public GalleryItemHolder obtainHolder(int position, ViewGroup container) {
		GalleryItemHolder holder = null;
		if (!recycledHolders.isEmpty()) {
			// Reuses the oldest recycled holder; it is fully rebound below, so stale content does
			// not survive.
			holder = recycledHolders.poll();
			Logger.log(this, "reuse item view");
		}

		if (null == holder) {
			View itemView = inflater.inflate(R.layout.item_gallery_ble_weight, container, false);
			holder = new GalleryItemHolder(itemView);
			Logger.log(this, "inflate new item view");
		}

		bindItem(holder, position);
		return holder;
	}

	private void bindItem(GalleryItemHolder holder, final int position) {
		// The baby comes from the modulo mapping, e.g. with 3 babies pager position 7 binds the
		// baby at index 1.
		final MyBabyBean baby = getBaby(position);

		// The gender decides which default avatar options are passed to the image loader.
		if (baby.gender == UserGender.FEMALE.getGender()) {
			ImageLoader.getInstance().displayImage(
					baby.avatar,
					holder.avatarView,
					girlAvatarOptions);
		} else {
			ImageLoader.getInstance().displayImage(
					baby.avatar,
					holder.avatarView,
					boyAvatarOptions);
		}

		int normalColor = ContextCompat.getColor(context, R.color.color_divider);
		int checkedColor = ContextCompat.getColor(context, R.color.yellow);
		int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.ble_connect_gallery_item_border_width);
		// A fresh stroked background with normal and checked colours is built on every bind.
		ViewUtils.setBackground(holder.borderView, DrawableFactory.createStrokedDrawable(
				normalColor, checkedColor, borderWidth));

		holder.messageView.setText(baby.name);
		// The check mark is shown only for babies that are already weighted.
		holder.checkView.setVisibility(baby.isWeighted() ? View.VISIBLE : View.GONE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the raw pager position captured at bind time, so tapping a neighbouring
				// card scrolls smoothly to it.
				pager.setCurrentItem(position, true);
			}
		});
	}

	public void setBabies(List<MyBabyBean> babies) {
		this.babies = babies;
		// Goes through the overridden notifyDataSetChanged, so visible cards are rebound with the
		// new list.
		notifyDataSetChanged();
	}

	public boolean isAllWeighted() {
		// Stops at the first unweighted baby; an empty list yields true.
		for (MyBabyBean baby : babies) {
			if (!baby.isWeighted()) {
				return false;
			}
		}

		return true;
	}

	public int getBabyCount() {
		return babies == null ? 0 : babies.size();
	}

	/**
	 * Reduces a pager position to a list index, e.g. 4 babies and position 10 give 2; an empty
	 * list gives -1.
	 */
	public int toRealPosition(int position) {
		int realCount = getBabyCount();
		if (realCount == 0) {
			return -1;
		}

		return position % getBabyCount();
	}

	public MyBabyBean getCurrentBaby() {
		return getBaby(currentPosition);
	}

	public void setMaxCount(int count) {
		maxCount = count;
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The holder is found through the view tag set in the GalleryItemHolder constructor and
		// queued for reuse.
		if (object instanceof View) {
			View itemView = (View) object;
			container.removeView(itemView);
			activeHolders.remove(position);
			Object tag = itemView.getTag();
			if (tag instanceof GalleryItemHolder) {
				recycledHolders.addLast((GalleryItemHolder) tag);
			}
		}
	}

	@Override
	public int getCount() {
		// When the list is longer than maxCount, the pager gets Integer.MAX_VALUE pages and the
		// modulo loops them, e.g. maxCount 3 with 5 babies; 3 babies with the same maxCount give 3
		// pages.
		return getBabyCount() <= maxCount ? getBabyCount() : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GalleryItemHolder holder = obtainHolder(position, container);
		container.addView(holder.itemView);
		// Keyed by raw position so notifyDataSetChanged can rebind with the same position the
		// click listener uses.
		activeHolders.put(position, holder);
		return holder.itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebinding before calling super matters because PagerAdapter by default keeps existing
		// pages in place, so their content would otherwise stay stale.
		for (int i = 0, size = activeHolders.size(); i < size; i++) {
			int position = activeHolders.keyAt(i);
			GalleryItemHolder holder = activeHolders.get(position);
			bindItem(holder, position);
		}

		super.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float offset, int pixelOffset) {
	}

	@Override
	public void onPageSelected(int position) {
		// Stores the list index of the selected page for getCurrentBaby.
		currentPosition = toRealPosition(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class CheckableTransformer extends ScaleTransformer {
		@Override
		protected void applyScale(ViewPager pager, View page, float scale) {
			super.applyScale(pager, page, scale);

			Object tag = page.getTag();
			if (tag instanceof GalleryItemHolder) {
				GalleryItemHolder holder = (GalleryItemHolder) tag;
				if (holder.avatarView instanceof Checkable) {
					Checkable checkable = (Checkable) holder.avatarView;
					// The avatar of a page is checked when the transformer's scale value lies
					// within -0.5 to 0.5, and unchecked otherwise.
					if (scale >= -0.5 && scale <= 0.5) {
						checkable.setChecked(true);
					} else {
						checkable.setChecked(false);
					}
				}
			}
		}
	}

	public class GalleryItemHolder {
		private View itemView;
		private ImageView avatarView;
		private View borderView;
		private TextView messageView;
		private ImageView checkView;

		GalleryItemHolder(View itemView) {
			// The tag links the view back to this holder for destroyItem and the transformer.
			itemView.setTag(this);
			this.itemView = itemView;

			avatarView = (ImageView) this.itemView.findViewById(R.id.civ_header);
			borderView = this.itemView.findViewById(R.id.civ_border);
			messageView = (TextView) this.itemView.findViewById(R.id.ctv_message);
			checkView = (ImageView) this.itemView.findViewById(R.id.civ_check);
		}
	}
}
