/*
 * Adds to the profile list a create button, a rename dialog limited to 8 characters, and removal
 * of profiles whose name is empty. createBtnOnClick sets isCreatingProfile, creates a profile and
 * selects the row before the last. While that flag is set, updateTableInterface skips deleteEmpty.
 * startRename opens a dialog where OK or Enter saves a non-empty name. An empty entry deletes the
 * profile if its stored name is also empty. deleteEmpty removes nameless profiles one per pass and
 * calls updateTableInterface again, which repeats the search.
 */
package com.dalmevia.pixelmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.profile.ProfileViewController;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.NSObject;

public class FruitProfileViewController extends ProfileViewController 
{

	public FruitProfileViewController(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public FruitProfileViewController(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public FruitProfileViewController(Context context) 
	{
		super(context);
	}
	
	/**
	 * Found in inflateView; clicks route to createBtnOnClick.
	 */
	protected Button mCreateButton;
	
	@Override
	public void inflateView() 
	{
		// The base layout must be inflated first so the create button can be found in it.
		super.inflateView();
		
		mCreateButton = (Button)findViewById( R.id.ui_profile_create_button );	
		mCreateButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				createBtnOnClick();
			}			
		});
	}	
	
	/**
	 * True from a create click until startRename reaches its end or endRename runs; while true,
	 * updateTableInterface leaves nameless profiles in place.
	 */
	protected boolean isCreatingProfile;
	protected void createBtnOnClick()
	{
		// Repeated clicks are ignored while a creation is in progress.
		if( !isCreatingProfile )
		{
			isCreatingProfile = true;
			super.createProfile();
			
			// Takes the item at count - 2, the row just before the last, as the new profile and
			// selects its index; this needs at least two rows.
			DCProfile profile = (DCProfile)mListView.getItemAtPosition( mListView.getCount() - 2 );	
			mCurrentSelection = profile.index;
		}		
	}
	
		
	@Override
	protected void createProfile()
	{
		// Sends base-class create requests through the guarded click path, so they also set the
		// flag.
		createBtnOnClick();
	}
	
	@Override
	protected void startRename()
	{
    	DCProfile profile = null;
    	// Linear search for the row whose index equals the current selection; profile ends null
    	// when no row matches.
    	for (int i=0; i<mListView.getCount(); i++)
    	{
    		profile = (DCProfile)mListView.getItemAtPosition(i);
    		
    		if (profile.index == mCurrentSelection)
    		{
    			break;
    		}
    		else
    		{
    			profile = null;
    		}
    	}
		
    	// start renaming current selection
		if ( profile != null )
		{
			profile.dict();
			
			
			//skip rename when it is create profile row
			if(profile.name.matches( Localization.localizingLabel(getResources().getString( GameSetting.getIdentifier("ui_profile_createprofile", "string", NSObject.sharedActivity.getPackageName()) )) ) )
			{
				// Returning here skips the flag reset at the end of this method; matches treats
				// the localized label as a regular expression that must match the whole name.
				return;
			}

			
			// setup layout
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mRenameView = li.inflate( GameSetting.AutoLayout("profile_dialog") ,null);
			mRenameTextField = (EditText)Localization.findViewByIdANDLocalize(GameSetting.getIdentifier("ui_profile_edit_text", "id", 
					NSObject.sharedActivity.getPackageName()), mRenameView);
			InputFilter[] FilterArray = new InputFilter[1];
			// The limit comes from profileNameLengthLimit, 8 here, so typing or pasting 10
			// characters keeps only 8.
			FilterArray[0] = new InputFilter.LengthFilter(profileNameLengthLimit());
			mRenameTextField.setFilters(FilterArray);
			mRenameTextField.setText( profile.name );
			mRenameTextField.setSelectAllOnFocus(true);
			

			// show dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			
			
			builder.setMessage ( Localization.localizingLabel(getContext().getString( GameSetting.getIdentifier("ui_entername_enternewname", "string", 
					NSObject.sharedActivity.getPackageName()) )) );
			// Not cancelable, so only OK or the Enter key handler closes it.
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					mListViewActive = true;
					
					String userName = mRenameTextField.getText().toString();
					DCProfile profile = null;
					// The selected row is looked up again at click time rather than reusing the
					// one found when the dialog opened.
					for(int i=0; i<mListView.getCount(); i++)
					{
						profile = (DCProfile)mListView.getItemAtPosition(i);
						
						if(profile.index == mCurrentSelection)
						{
							break;
						}
						else
						{
							profile = null;
						}
					}
					
					if( profile != null )
					{
						if( userName.length() == 0 )
						{
							//empty name
		                	Toast toast = Toast.makeText( getContext() , Localization.localizingLabel( getContext().getString( GameSetting.getIdentifier("ui_entername_emptyname", "string", 
		        				NSObject.sharedActivity.getPackageName()) )) , Toast.LENGTH_SHORT);
		        			toast.show();
		        			
		        			// An empty stored name marks a profile that was never named, so it is
		        			// removed; a named profile keeps its old name.
		        			if( profile.name.length() == 0 )
		        			{
		        				// remove empty profile
		        				DCProfileManager.sharedManager().removeProfile( profile );
		        				
		        				mAdapter.reload();
		        			}	        			
		        			
		        			dialog.dismiss();
						}
						else
						{
							profile.name = userName;
							profile.setLastUpdatedDateNow();
							// Saves before notifying so listeners of the current-profile change
							// see the stored name.
							DCProfileManager.sharedManager().saveAllProfiles();
							
		                    // check for name change of current profile
		                    if (profile != null && profile.index == DCProfileManager.sharedManager().getCurrentProfileIndex())
		                    {
		                        DCProfileManager.sharedManager().sendCurrentProfileDidChangeNotification();
		                    }
		                    
							mAdapter.reload();
							// Reloading first lets updateTableInterface, and the deleteEmpty it
							// may run, see the renamed list.
							updateTableInterface();
							
		        			dialog.dismiss();
						}
					}
				}
			});
			
			builder.setView(mRenameView);
			// Mirrors the OK handler for the Enter key; it returns false on every path, so the key
			// event is never marked consumed.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{	
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					mListViewActive = true;
					
					String userName = mRenameTextField.getText().toString();
					DCProfile profile = null;
					for(int i=0; i<mListView.getCount(); i++)
					{
						profile = (DCProfile)mListView.getItemAtPosition(i);
						
						if(profile.index == mCurrentSelection)
						{
							break;
						}
						else
						{
							profile = null;
						}
					}
					
					if( profile != null )
					{
						if( userName.length() == 0 )
						{
							//empty name
		                	Toast toast = Toast.makeText( getContext() , Localization.localizingLabel( getContext().getString( GameSetting.getIdentifier("ui_entername_emptyname", "string", 
		        				NSObject.sharedActivity.getPackageName()) )) , Toast.LENGTH_SHORT);
		        			toast.show();
		        			
		        			if( profile.name.length() == 0 )
		        			{
		        				// remove empty profile
		        				DCProfileManager.sharedManager().removeProfile( profile );
		        				
		        				mAdapter.reload();
		        			}		        			
		        			dialog.dismiss();
						}
						else
						{
							profile.name = userName;
							profile.setLastUpdatedDateNow();
							DCProfileManager.sharedManager().saveAllProfiles();
							
		                    // check for name change of current profile
		                    if (profile != null && profile.index == DCProfileManager.sharedManager().getCurrentProfileIndex())
		                    {
		                        DCProfileManager.sharedManager().sendCurrentProfileDidChangeNotification();
		                    }
		                    
							mAdapter.reload();
							updateTableInterface();
							
		        			dialog.dismiss();
						}
					}	
					
					return false;
		        }else{
		        	return false;
		        }
			}
			});
			// show does not wait for the user, so the flag reset below runs as soon as the dialog
			// appears.
			builder.show();		
		}
		
		isCreatingProfile = false;	//end of creating
	}		
	
	@Override
	protected int profileNameLengthLimit()
	{
		// Used as the rename field's maximum length.
		return 8;
	}
	
	@Override
	protected void endRename()
	{
		super.endRename();
		isCreatingProfile = false;

	}
	
	@Override
	protected void updateTableInterface()
	{
		// Skipped during creation so the new, still nameless profile is not deleted before it can
		// be named.
		if( !isCreatingProfile )
		{
			deleteEmpty();		
		}
		
		super.updateTableInterface();
	}
	
	protected void deleteEmpty()
	{
		DCProfile emptyProfile = null;
		// Finds the first profile with an empty name; stays null when every profile has a name.
		for(int i=0; i<mListView.getCount(); i++)
		{
			emptyProfile = (DCProfile)mListView.getItemAtPosition(i);
			
			if( emptyProfile.name.length() == 0 )
			{
				break;
			}
			else
			{
				emptyProfile = null;
			}
		}		
		
		if(emptyProfile != null)
		{
			// The current profile is cancelled before removal so the manager does not keep a
			// removed profile as current.
			if(emptyProfile.index == DCProfileManager.sharedManager().getCurrentProfileIndex())
			{
				DCProfileManager.sharedManager().cancelCurrentProfile();
			}
			
			DCProfileManager.sharedManager().removeProfile( emptyProfile );	
			DCProfileManager.sharedManager().saveAllProfiles();						
					
			mAdapter.reload();
			// Recurses through updateTableInterface into deleteEmpty, so each pass removes one
			// nameless profile and the next pass looks again until none is found.
			updateTableInterface();
		}			
	}
	
}
