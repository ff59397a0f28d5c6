package com.example.nutrisafe;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.example.nutrisafe.core.utils.LocaleHelper;
import com.example.nutrisafe.databinding.ActivityMainBinding;

/**
 * Hosts every screen: the navigation graph starts at onboarding, and the bottom bar opens Home,
 * Scan, Medications and Profile (its item ids are the destinations' ids).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before any view is inflated, so the language chosen in allergy setup shows after
        // the activity is recreated.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));

        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();

        binding.bottomNav.setMenuResource(R.menu.bottom_nav_menu);
        binding.bottomNav.setOnItemSelectedListener(navController::navigate);
    }
}
