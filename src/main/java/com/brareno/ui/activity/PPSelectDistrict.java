/*
 * Lets the user pick a district and returns it to the caller with RESULT_OK, as a District extra
 * named county. Two fixed one-row lists offer the current position (serial -100) and global
 * (serial 0). The third list is loaded from the server through listDistrict. Picking a fixed row,
 * or the district with serial 9999, returns at once. Any other district opens PPSelectCounty for a
 * result, and the county it returns is passed straight back.
 */
package com.brareno.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.District;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonBaseAdapter;
import com.brareno.ui.widget.PPTitle;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.List;

/**
 * 아레나 선택 화면 (Leader Board)
 * 
 */
public class PPSelectDistrict extends PPWhiteLabelSupportingActivity {

	/**
	 * Server-filled list, filled again on each reloadData.
	 */
	RoundedRectListView districtLv;
	DistrictAdapter adapter;

	/**
	 * County serial passed in as county_srl; every adapter compares each row's county serial with
	 * it to place a check mark.
	 */
	int previousSelectedCountySrl;

	@Override
	int getContentId() {
		return R.layout.pp_select_district;
	}

	@Override
	void init() {
		districtLv = (RoundedRectListView) findViewById(R.id.pp_select_dist_list);

		PPTitle titleView = (PPTitle) findViewById(R.id.pp_title);
		titleView.setText(getString(R.string.pp_tab_game_area));

		RoundedRectListView currLv = (RoundedRectListView) findViewById(R.id.pp_select_dist_curr);
		RoundedRectListView globalLv = (RoundedRectListView) findViewById(R.id.pp_select_dist_global);

		// The launching intent must carry extras, since getExtras is dereferenced.
		previousSelectedCountySrl = getIntent().getExtras().getInt("county_srl");

		District currPosition = new District();
		currPosition
				.setDistrictName(getString(R.string.pp_district_current_position_f, Utility.getAreaNameTxt(getResources())));
		// The two synthetic rows are told apart by these serials when returned: -100 for current
		// position, 0 for global.
		currPosition.setDistrictSrl(-100);

		District global = new District();
		global.setDistrictSrl(0);
		global.setDistrictName(getString(R.string.pp_district_global));

		setListView(currLv, Util.newList(currPosition));
		setListView(globalLv, Util.newList(global));

		// Shared by both fixed lists; returns the tapped District unchanged.
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finishSelect((District) parent.getAdapter().getItem(position));
			}
		};
		currLv.setOnItemClickListener(listener);
		globalLv.setOnItemClickListener(listener);

		districtLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				District item = (District) parent.getAdapter().getItem(position);

				// 9999 finishes directly instead of opening the county list
				if (item.getDistrictSrl() == 9999) {
					finishSelect(item);
				} else {
					openSelectCountyActivity(item);
				}
			}
		});

		// Runs after all listeners are set, so rows are clickable as soon as they appear.
		reloadData();
	}

	private void setListView(ListView lv, List<District> items) {
		// Each call builds a fresh adapter, so a reload replaces the rows rather than appending;
		// isForCounty is false, so rows show district names.
		DistrictAdapter adapter = new DistrictAdapter(getApplicationContext(), previousSelectedCountySrl, false);
		lv.setAdapter(adapter);
		adapter.setListViewHeightAutoChange(lv);

		for (District item : items) {
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void reloadData() {
		// The splash is stopped only on success; on failure the error goes to gotoError.
		showLoadingSplash();
		PPCore.getInstance().listDistrict(new ApiCallbackAdapter<List<District>>() {
			@Override
			public void onError(Throwable e) {
				gotoError(e);
			}

			@Override
			public void onSuccess(List<District> result) {
				setListView(districtLv, result);
				stopLoadingSplash();
			}
		});
	}

	private void openSelectCountyActivity(District item) {
		Intent intent = new Intent(this, PPSelectCounty.class);
		intent.putExtra("county", item);
		// The previous serial and white-label flag are forwarded so the county screen marks the
		// same selection.
		intent.putExtra("county_srl", previousSelectedCountySrl);
		intent.putExtra("WHITELABEL", isWhiteLabel);
		// The request code is matched in onActivityResult.
		startActivityForResult(intent, 1123304);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from the county screen finishes this one; a cancel leaves the
		// district list open.
		if (resultCode == RESULT_OK && requestCode == 1123304) {
			// With RESULT_OK, data is assumed to carry extras holding the chosen county.
			District dist = data.getExtras().getParcelable("county");
			finishSelect(dist);
		}
	}

	private void finishSelect(District dist) {
		Intent i = new Intent();
		i.putExtra("county", dist);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	boolean isTopOfWhiteLabeling() {
		return false;
	}

	@Override
	PPDelegate.UIType getWhiteLabelType() {
		return PPDelegate.UIType.LEADERBOARD;
	}

	/**
	 * Renders District rows as a name with a trailing image that is an arrow, nothing, or a check
	 * mark; isForCounty switches to county names with no arrow.
	 */
	static class DistrictAdapter extends PPCommonBaseAdapter<District> {

		private int previousSelectCountySrl;
		private boolean isForCounty = false;

		public DistrictAdapter(Context context, int previousSelectCountySrl, boolean isForCounty) {
			super(context, R.layout.pp_row_district);
			this.previousSelectCountySrl = previousSelectCountySrl;
			this.isForCounty = isForCounty;
		}

		@Override
		protected void setItemContent(int position, View v, District t) {

			// Tag caches the row's child views on the view, so a recycled row skips findViewById.
			Tag tag = (Tag) v.getTag();
			if (tag == null) {
				tag = new Tag(v);
				v.setTag(tag);
			}

			tag.nameTv.setText(isForCounty ? t.getCountyName() : t.getDistrictName());

			// A recycled row view may still hold another row's hidden arrow or check mark.
			tag.arrowImg.setVisibility(View.VISIBLE);
			tag.arrowImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.pp_ic_arrow));

			if (t.isSpecialDistrict() || isForCounty) {
				tag.arrowImg.setVisibility(View.GONE);
			}

			// Checked last so the check mark wins over hiding: with a previous serial of 12, a
			// special district row whose county serial is 12 still shows the check.
			if (t.getCountySrl() == previousSelectCountySrl) {
				tag.arrowImg.setVisibility(View.VISIBLE);
				tag.arrowImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.pp_ic_ok_check));
			}
		}

		class Tag {
			final ImageView arrowImg;
			final TextView nameTv;

			Tag(View view) {
				arrowImg = (ImageView) view.findViewById(R.id.pp_district_expand);
				nameTv = (TextView) view.findViewById(R.id.pp_district_name);
			}
		}

	}
}
