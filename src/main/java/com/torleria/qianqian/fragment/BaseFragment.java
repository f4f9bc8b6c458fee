/*
 * Empty common parent for the app's fragments; it adds nothing to Fragment.
 */
package com.torleria.qianqian.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
