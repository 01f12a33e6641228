/*
 * Hosts the registration screen and swaps its child fragment inside the rlRegisterFragment
 * container between phone and mail registration, starting with phone. The activity registers
 * itself as the static listener on both fragment classes, so a switch link tapped in either
 * fragment calls onFragmentChanged and a fresh fragment replaces the current one.
 */
package com.quavivik.loginmodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.loginmodule.interfaces.OnChangeFragmentListener;

/***
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity implements
        OnChangeFragmentListener {
    /**
     * Codes passed through onFragmentChanged to choose which fragment setFragment builds.
     */
    public static final int FRAGMENT_PHONE = 10001; // 手机注册
    public static final int FRAGMENT_MAIL = 10002; // 邮箱注册
    Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_register);
        setFragment(FRAGMENT_PHONE);
        setListeners();
    }

    /**
     * set listeners
     */
    private void setListeners() {
        // The listener fields are static, so setting them here also reaches fragment instances
        // created later by setFragment.
        RegisterByPhoneFragment.setmOnChangeFragmentListener(this);
        RegisterByMailFragment.setmOnChangeFragmentListener(this);
    }

    @Override
    public void onFragmentChanged(int currentFragment) {
        setFragment(currentFragment);
    }

    /***
     * 切换子Fragment
     *
     * @param currentFragment
     */
    private void setFragment(int currentFragment) {
        // Each switch creates a new fragment, so text typed in the fragment being replaced is not
        // carried over.
        switch (currentFragment) {
            case FRAGMENT_PHONE:
                fragment = new RegisterByPhoneFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rlRegisterFragment, fragment).commit();
                break;
            case FRAGMENT_MAIL:
                fragment = new RegisterByMailFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.rlRegisterFragment, fragment).commit();
                break;
            // Unknown codes do nothing, and the current fragment stays shown.
            default:
                break;
        }
    }
}
