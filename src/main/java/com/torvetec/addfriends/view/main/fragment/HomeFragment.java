/*
 * getPseudoUniqueID puts the hash of six joined build fields in the UUID's high half and the
 * fingerprint's hash in the low half, so the id follows from the build alone.
 */
package com.torvetec.addfriends.view.main.fragment;

import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.UUID;

public class HomeFragment extends Fragment {

    /** An id for this device made from its build fields, so it needs no permission. */
    public static String getPseudoUniqueID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(device.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
