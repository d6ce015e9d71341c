/*
 * Lets a host expose its support FragmentManager and a Fragment to callers.
 */
package com.sytevik.iitprep.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface IFragmentManager {
     FragmentManager getSupportFragmentManager();
     Fragment getSupportFragment();
}
