/*
 * Hosts a single fragment whose class name and arguments arrive as the intent extras
 * ":fragment_name" and ":fragment_args". onCreate sets the layout and publishes the instance, and
 * the first onStart creates the fragment and puts it into base_content, tagged with its class
 * name.
 */
package com.sytavo.jiaoji.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;

public class TitleActivity extends BaseActivity {
	private Bundle mFragmentArguments;
    private BaseFragment mFragment = null;
    private String mFragmentClass;
    public static TitleActivity instance = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.activity_base_title);
    	instance = this;
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		
		// mFragmentClass is set only by showFragment, so later onStart calls do not add the
		// fragment again.
		if (mFragmentClass == null) {
			showFragment();
        }
	}
	
	private void showFragment() {
		mFragmentClass = getIntent().getStringExtra(":fragment_name");
		mFragmentArguments = getIntent().getBundleExtra(":fragment_args");
		
        mFragment = (BaseFragment) Fragment.instantiate(TitleActivity.this, mFragmentClass, mFragmentArguments);

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.base_content, mFragment, mFragmentClass);
        // Allowing state loss lets the transaction commit even if the activity state has already
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
	
}
