package com.prisanex.Fortnite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prisanex.Fortnite.R;
import com.prisanex.Fortnite.util.SharedPref;

/**
 * Setting tab: the night mode switch, stored and applied at once.
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        SharedPref sharedPref = new SharedPref(requireContext());
        SwitchCompat switchNightMode = view.findViewById(R.id.switch_night_mode);
        // Checked before the listener is set, so showing the state doesn't store it again.
        switchNightMode.setChecked(sharedPref.isNightMode());
        switchNightMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPref.setNightMode(isChecked);
            AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });
        return view;
    }
}
