/*
 * Lets the player pick, create, rename and delete saved profiles in a native Android list.
 * inflateView wires the layout, the list and the buttons, and reads the current profile index into
 * mCurrentSelection. Each change goes through DCProfileManager, saves all profiles, reloads the
 * adapter and calls updateTableInterface, so the buttons and the highlight match the new data.
 * mListViewActive blocks row taps while the rename dialog is open. The select and close paths
 * finish the activity, so the context must be an Activity.
 */
package com.velvovan.dcgt.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.standardviewcontroller.StandardViewController;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.NSObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen: the list of profiles with a last "create profile" row, and select, rename,
 * delete (after a confirmation) and close buttons. mCurrentSelection holds the index of the
 * chosen profile, not its row.
 */
public class ProfileViewController extends StandardViewController {
	protected ListView mListView;
	protected ProfileAdapter mAdapter;
	// No initializers here: the constructors run inflateView, which sets these, before them.
	protected int mCurrentSelection;
	protected View mRenameView;
	protected EditText mRenameTextField;
	/**
	 * False only while the rename dialog is open; rowOnClick ignores taps then.
	 */
	protected boolean mListViewActive;
	protected Button mSelectButton, mRenameButton, mDeleteButton, mCloseButton;

	public ProfileViewController(Context context) {
		super(context);
	}

	public ProfileViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfileViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected String localizedString(String name) {
		// Looks the string up by resource name in the running package, then passes it through the
		// game's localization.
		return Localization.localizingLabel(getContext().getString(GameSetting.getIdentifier(name, "string", NSObject.sharedActivity.getPackageName())));
	}

	protected View findViewByName(String name) {
		return findViewById(GameSetting.getIdentifier(name, "id", NSObject.sharedActivity.getPackageName()));
	}

	@Override
	protected void inflateView() {
		super.inflateView();
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this view itself, so findViewByName can find the layout's widgets straight
		// after.
		inflater.inflate(GameSetting.AutoLayout("profileviewcontroller"), this);

		// Starts on the profile now in use, so its row is highlighted when the screen opens.
		mCurrentSelection = DCProfileManager.sharedManager().getCurrentProfileIndex();
		mListViewActive = true;
		mListView = (ListView)findViewByName("ui_profile_listview");
		mAdapter = new ProfileAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rowOnClick(position);
			}
		});

		mSelectButton = (Button)findViewByName("ui_profile_select_button");
		mRenameButton = (Button)findViewByName("ui_profile_rename_button");
		mDeleteButton = (Button)findViewByName("ui_profile_delete_button");
		mCloseButton = (Button)findViewByName("ui_profile_cancel_button");
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// One listener serves all four buttons, telling them apart by identity; the click
				// sound plays before the action, and close only finishes the activity without
				// changing the current profile.
				playClickSound();
				if (v == mSelectButton)
					selectProfile();
				else if (v == mRenameButton)
					startRename();
				else if (v == mDeleteButton)
					confirmDelete();
				else if (v == mCloseButton)
					((Activity)getContext()).finish();
			}
		};
		mSelectButton.setOnClickListener(listener);
		mRenameButton.setOnClickListener(listener);
		mDeleteButton.setOnClickListener(listener);
		mCloseButton.setOnClickListener(listener);

		// The reload must come before updateTableInterface, which searches the adapter's rows for
		// the selection.
		mAdapter.reload();
		updateTableInterface();
	}

	protected DCProfile selectedProfile() {
		// Stops one short of the end to skip the create row; a selection of -1, or one that no
		// longer matches any profile, gives null.
		for (int i = 0; i < mAdapter.getCount() - 1; i++) {
			DCProfile profile = (DCProfile)mAdapter.getItem(i);
			if (profile.index == mCurrentSelection)
				return profile;
		}
		return null;
	}

	protected void rowOnClick(int position) {
		if (!mListViewActive)
			return;
		// The last row is always the create row that reload appends.
		if (position == mAdapter.getCount() - 1) {
			createProfile();
		} else {
			// Stores the profile's own index rather than the row position, so the selection names
			// a profile and not a place in the list.
			mCurrentSelection = ((DCProfile)mAdapter.getItem(position)).index;
			updateTableInterface();
		}
	}

	/**
	 * Adds an unnamed profile just above the create row, selects it and starts naming it.
	 */
	protected void createProfile() {
		DCProfile profile = DCProfileManager.sharedManager().createProfile();
		// Timestamped and saved before the adapter reloads, then selected by index so that
		// startRename finds it through selectedProfile.
		profile.setLastUpdatedDateNow();
		DCProfileManager.sharedManager().saveAllProfiles();
		mAdapter.reload();
		mCurrentSelection = profile.index;
		updateTableInterface();
		startRename();
	}

	protected void selectProfile() {
		DCProfile profile = selectedProfile();
		if (profile == null)
			return;
		// The new choice is stored and announced before the screen closes.
		DCProfileManager.sharedManager().setCurrentProfileIndex(profile.index);
		DCProfileManager.sharedManager().sendCurrentProfileDidChangeNotification();
		((Activity)getContext()).finish();
	}

	protected int profileNameLengthLimit() {
		// Maximum name length, in characters, applied to the rename field through a LengthFilter.
		return 15;
	}

	protected void startRename() {
		final DCProfile profile = selectedProfile();
		if (profile == null)
			return;
		// Blocks row taps until endRename, so the selection cannot change while the dialog is
		// open.
		mListViewActive = false;
		mRenameTextField = new EditText(getContext());
		mRenameTextField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(profileNameLengthLimit()) });
		mRenameTextField.setText(profile.name);
		mRenameView = mRenameTextField;
		// The dialog cannot be cancelled, so OK is the only way out and endRename always runs.
		new AlertDialog.Builder(getContext())
			.setMessage(localizedString("ui_entername_enternewname"))
			.setView(mRenameView)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					String name = mRenameTextField.getText().toString();
					// An empty name is dropped and the old one kept: clearing the field and
					// pressing OK leaves the name unchanged.
					if (name.length() > 0) {
						profile.name = name;
						profile.setLastUpdatedDateNow();
						DCProfileManager.sharedManager().saveAllProfiles();
						// Only the profile in use triggers the change notification; renaming any
						// other profile just saves.
						if (profile.index == DCProfileManager.sharedManager().getCurrentProfileIndex())
							DCProfileManager.sharedManager().sendCurrentProfileDidChangeNotification();
					}
					endRename();
				}
			}).show();
	}

	protected void endRename() {
		mListViewActive = true;
		mRenameView = null;
		mRenameTextField = null;
		// Reloads so the list shows the new name and date.
		mAdapter.reload();
		updateTableInterface();
	}

	protected void confirmDelete() {
		final DCProfile profile = selectedProfile();
		if (profile == null)
			return;
		new AlertDialog.Builder(getContext())
			.setMessage(String.format(localizedString("ui_profile_delete_format"), profile.name))
			.setPositiveButton(localizedString("ui_button_delete"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					deleteProfile(profile);
				}
			})
			.setNegativeButton(localizedString("ui_button_cancel"), null)
			.show();
	}

	protected void deleteProfile(DCProfile profile) {
		// Read before removal, because the current index decides both the cancel and the later
		// notification.
		boolean wasCurrent = profile.index == DCProfileManager.sharedManager().getCurrentProfileIndex();
		// The current profile is cancelled before it is removed, and listeners hear of it only
		// after the save.
		if (wasCurrent)
			DCProfileManager.sharedManager().cancelCurrentProfile();
		DCProfileManager.sharedManager().removeProfile(profile);
		DCProfileManager.sharedManager().saveAllProfiles();
		if (wasCurrent)
			DCProfileManager.sharedManager().sendCurrentProfileDidChangeNotification();
		// Nothing is selected after a delete, so select, rename and delete stay off until the
		// player taps a row.
		mCurrentSelection = -1;
		mAdapter.reload();
		updateTableInterface();
	}

	/**
	 * Select, rename and delete work only on a real profile.
	 */
	protected void updateTableInterface() {
		boolean hasSelection = selectedProfile() != null;
		mSelectButton.setEnabled(hasSelection);
		mRenameButton.setEnabled(hasSelection);
		mDeleteButton.setEnabled(hasSelection);
		// Redraws the rows so the highlight in getView follows mCurrentSelection.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows are the saved profiles followed by a placeholder profile named after the create
	 * string.
	 */
	public class ProfileAdapter extends BaseAdapter {
		protected List<DCProfile> mProfiles = new ArrayList<DCProfile>();

		public void reload() {
			mProfiles.clear();
			mProfiles.addAll(DCProfileManager.sharedManager().getAllProfiles());
			DCProfile createRow = new DCProfile();
			// Index -1 marks the create row, which getView never highlights and selectedProfile
			// never returns.
			createRow.index = -1;
			createRow.name = localizedString("ui_profile_createprofile");
			mProfiles.add(createRow);
			notifyDataSetChanged();
		}

		public int getCount() {
			return mProfiles.size();
		}

		public Object getItem(int position) {
			return mProfiles.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses a recycled row view and inflates a profilecell only when none is given.
			if (row == null)
				row = LayoutInflater.from(getContext()).inflate(GameSetting.AutoLayout("profilecell"), parent, false);
			DCProfile profile = mProfiles.get(position);
			String packageName = NSObject.sharedActivity.getPackageName();
			((TextView)row.findViewById(GameSetting.getIdentifier("ui_profilecell_name", "id", packageName))).setText(profile.name);
			TextView date = (TextView)row.findViewById(GameSetting.getIdentifier("ui_profilecell_date", "id", packageName));
			// The date field is optional in the layout, and a profile with no update date shows an
			// empty date.
			if (date != null)
				date.setText(profile.lastUpdatedDate != null ? DateFormat.getDateInstance().format(profile.lastUpdatedDate) : "");
			// The extra index check keeps the create row unhighlighted even when the selection is
			// -1 after a delete.
			row.setSelected(profile.index != -1 && profile.index == mCurrentSelection);
			return row;
		}
	}
}
