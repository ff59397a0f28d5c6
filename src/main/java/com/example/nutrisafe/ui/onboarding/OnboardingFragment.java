/*
 * Shows the first-run introduction, or skips straight to home when encrypted preferences already
 * hold a saved profile. Otherwise it builds three pages from string resources and image URLs,
 * shows them in a ViewPager2 through OnboardingAdapter, and restyles them during swipes with
 * OnboardingPageTransformer. A TabLayoutMediator links one custom dot view per page to the pager,
 * and the tab listener resizes and recolours those dots. A page callback restyles the bottom
 * controls when the last page is reached. From there the Next button leads to registration, the
 * sign-in button to login, and the close button ends the activity.
 */
package com.example.nutrisafe.ui.onboarding;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.example.nutrisafe.R;
import com.example.nutrisafe.core.utils.SecurePrefs;
import com.example.nutrisafe.databinding.FragmentOnboardingBinding;
import com.example.nutrisafe.databinding.ItemOnboardingPageBinding;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class OnboardingFragment extends Fragment {

    private static final String PREFS_NAME = "nutrisafe_prefs";
    private static final String PREFS_USER_PROFILE = "user_profile";
    /**
     * Length of the Next, tab and sign-in animations when entering or leaving the last page.
     */
    private static final long CONTROL_ANIMATION_DURATION_MS = 220;
    /**
     * Length of the fade and scale when an indicator dot gains or loses selection.
     */
    private static final long DOT_ANIMATION_DURATION_MS = 180;
    private FragmentOnboardingBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentOnboardingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences securePrefs = SecurePrefs.get(requireContext(), PREFS_NAME);
        String existingProfile = securePrefs.getString(PREFS_USER_PROFILE, null);

        // A stored empty string counts as no profile. The return keeps the pager from being built
        // after navigating away.
        if (existingProfile != null && !existingProfile.isEmpty()) {
            Navigation.findNavController(view).navigate(R.id.action_onboarding_to_home);
            return;
        }

        List<OnboardingPage> pages = new ArrayList<>();
        pages.add(new OnboardingPage(
                getString(R.string.onboarding_title_1),
                getString(R.string.onboarding_title_accent_1),
                getString(R.string.onboarding_subtitle_1),
                "https://images.unsplash.com/photo-1490645935967-10de6ba17061?auto=format&fit=crop&w=1200&q=100"
        ));
        pages.add(new OnboardingPage(
                getString(R.string.onboarding_title_2),
                getString(R.string.onboarding_title_accent_2),
                getString(R.string.onboarding_subtitle_2),
                "https://images.unsplash.com/photo-1543353071-873f17a7a088?auto=format&fit=crop&w=1200&q=100"
        ));
        pages.add(new OnboardingPage(
                getString(R.string.onboarding_title_3),
                getString(R.string.onboarding_title_accent_3),
                getString(R.string.onboarding_subtitle_3),
                "https://images.unsplash.com/photo-1512621776951-a57141f2eefd?auto=format&fit=crop&w=1200&q=100"
        ));

        OnboardingAdapter adapter = new OnboardingAdapter(pages);
        binding.viewPager.setAdapter(adapter);
        // The limit equals the page count (3), so every page stays created and the transformer can
        // style neighbours before they scroll in.
        binding.viewPager.setOffscreenPageLimit(pages.size());
        binding.viewPager.setClipToPadding(false);
        // With clipping off, scaled and shifted neighbour pages can draw past the pager's padding
        // and bounds.
        binding.viewPager.setClipChildren(false);
        binding.viewPager.setPageTransformer(new OnboardingPageTransformer());

        // Keep the close button below the system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Uses the top system-bar inset in pixels as a translation, not padding, so the layout
            // is not resized. Returning the insets unchanged lets child views still receive them.
            binding.buttonClose.setTranslationY(insets.top);
            return windowInsets;
        });

        // Creates one tab per page. Only position 0 starts as the wide selected dot, matching the
        // pager's first item.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setCustomView(createIndicatorDot(position == 0))).attach();
        // Reselecting a tab applies the selected style again, so a dot cannot be left in its
        // unselected state.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateIndicatorDot(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateIndicatorDot(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateIndicatorDot(tab, true);
            }
        });

        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, only index 2 counts as the last page.
                animateControlsForPage(position == pages.size() - 1);
            }
        });

        // Sets the first-page look explicitly rather than relying on a page callback.
        animateControlsForPage(false);

        binding.buttonNext.setOnClickListener(v -> {
            int current = binding.viewPager.getCurrentItem();
            // From index 0 or 1, Next scrolls smoothly to the next page. From index 2 it navigates
            // to registration.
            if (current < pages.size() - 1) {
                binding.viewPager.setCurrentItem(current + 1, true);
            } else {
                Navigation.findNavController(v).navigate(R.id.action_onboarding_to_register);
            }
        });

        binding.buttonSignIn.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_onboarding_to_login));
        // Finishes the whole activity, not just this destination.
        binding.buttonClose.setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Holds the text and image URL for one page; the adapter reads its fields directly.
     */
    private static class OnboardingPage {
        String title;
        String accent;
        String subtitle;
        String imageUrl;

        OnboardingPage(String title, String accent, String subtitle, String imageUrl) {
            this.title = title;
            this.accent = accent;
            this.subtitle = subtitle;
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Cancelling first keeps rapid swipes from leaving an older animation running against the new
     * targets. On the last page, Next grows to 1.03 and reads "get started", the dots fade to
     * 0.55, and sign-in fades to 0.75 and drops 8 pixels. Other pages restore scale 1, alpha 1 and
     * translation 0.
     */
    private void animateControlsForPage(boolean isLastPage) {
        binding.buttonNext.animate().cancel();
        binding.tabLayout.animate().cancel();
        binding.buttonSignIn.animate().cancel();

        binding.buttonNext.animate()
                .scaleX(isLastPage ? 1.03f : 1f)
                .scaleY(isLastPage ? 1.03f : 1f)
                .setDuration(CONTROL_ANIMATION_DURATION_MS)
                .setInterpolator(new OvershootInterpolator(0.7f))
                .start();
        binding.buttonNext.setText(isLastPage ? R.string.get_started : R.string.next);

        binding.tabLayout.animate()
                .alpha(isLastPage ? 0.55f : 1f)
                .setDuration(CONTROL_ANIMATION_DURATION_MS)
                .start();

        binding.buttonSignIn.animate()
                .alpha(isLastPage ? 0.75f : 1f)
                .translationY(isLastPage ? 8f : 0f)
                .setDuration(CONTROL_ANIMATION_DURATION_MS)
                .start();
    }

    /**
     * A selected dot is a 24x10 dp pill at full alpha, and an unselected one is a 10x10 dp circle
     * at 0.45 alpha. Both get 4 dp of horizontal margin.
     */
    private View createIndicatorDot(boolean isSelected) {
        View dot = new View(requireContext());
        dot.setBackground(createIndicatorBackground(isSelected));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                dpToPx(isSelected ? 24 : 10),
                dpToPx(10)
        );
        params.setMargins(dpToPx(4), 0, dpToPx(4), 0);
        dot.setLayoutParams(params);
        dot.setAlpha(isSelected ? 1f : 0.45f);
        return dot;
    }

    private GradientDrawable createIndicatorBackground(boolean isSelected) {
        GradientDrawable indicator = new GradientDrawable();
        indicator.setShape(GradientDrawable.RECTANGLE);
        // The 999 dp radius is far more than half of any dot's 10 dp height, so the ends are
        // always fully rounded.
        indicator.setCornerRadius(dpToPx(999));
        indicator.setColor(requireContext().getColor(
                isSelected ? R.color.green_primary : R.color.green_light_translucent
        ));
        return indicator;
    }

    /**
     * Tabs without a custom view are ignored. Size changes only apply when the dot's params are
     * margin params; otherwise only the background, alpha and scale change.
     */
    private void updateIndicatorDot(TabLayout.Tab tab, boolean isSelected) {
        View dot = tab.getCustomView();
        if (dot == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = dot.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.width = dpToPx(isSelected ? 24 : 10);
            marginLayoutParams.height = dpToPx(10);
            dot.setLayoutParams(marginLayoutParams);
        }

        // A new drawable is built on each call rather than recolouring the current one.
        dot.setBackground(createIndicatorBackground(isSelected));
        dot.animate()
                .alpha(isSelected ? 1f : 0.45f)
                .scaleX(isSelected ? 1f : 0.92f)
                .scaleY(isSelected ? 1f : 0.92f)
                .setDuration(DOT_ANIMATION_DURATION_MS)
                .start();
    }

    /**
     * For example, at density 2.75, 10 dp is 27.5 pixels, which rounds to 28.
     */
    private int dpToPx(int dp) {
        float density = requireContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * A position of 0 means centred and ±1 means one page away. At 0.5, scale is 0.92 + 0.5 × 0.08
     * = 0.96 and alpha is 0.55 + 0.5 × 0.45 = 0.775. The page shifts by 0.06 of its width against
     * the scroll direction.
     */
    private static class OnboardingPageTransformer implements ViewPager2.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            float absPosition = Math.abs(position);
            float pageScale = 0.92f + (1f - absPosition) * 0.08f;
            page.setAlpha(0.55f + (1f - absPosition) * 0.45f);
            page.setTranslationX(-position * (page.getWidth() * 0.12f));
            page.setScaleX(pageScale);
            page.setScaleY(pageScale);

            // The lookups may return null, so the parallax steps below run only when the views
            // exist.
            View image = page.findViewById(R.id.imageHero);
            View textContainer = page.findViewById(R.id.textContainer);

            if (image != null) {
                // The image scale eases from 1.06 at the centre to 1.0 at one page away. Its extra
                // 0.08-width shift gives a parallax effect.
                image.setTranslationX(-position * (page.getWidth() * 0.08f));
                image.setScaleX(1.06f - (absPosition * 0.06f));
                image.setScaleY(1.06f - (absPosition * 0.06f));
            }

            if (textContainer != null) {
                textContainer.setAlpha(0.7f + (1f - absPosition) * 0.3f);
                // Text fades from 1.0 to 0.7 and moves down 36 pixels per page of offset, so a
                // neighbour's text sits 36 pixels lower.
                textContainer.setTranslationY(absPosition * 36f);
            }
        }
    }

    /**
     * An inner class, so that Glide can be tied to OnboardingFragment.this. Its pages list is the
     * same one the fragment uses for its last-page checks.
     */
    private class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.ViewHolder> {
        private final List<OnboardingPage> pages;

        OnboardingAdapter(List<OnboardingPage> pages) {
            this.pages = pages;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(ItemOnboardingPageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            OnboardingPage page = pages.get(position);
            holder.binding.textTitle.setText(page.title);
            holder.binding.textTitleAccent.setText(page.accent);
            holder.binding.textSubtitle.setText(page.subtitle);
            // Binding the request to the fragment lets Glide follow the fragment's lifecycle.
            // centerCrop fills the hero image without distortion.
            Glide.with(OnboardingFragment.this)
                    .load(page.imageUrl)
                    .centerCrop()
                    .into(holder.binding.imageHero);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        /**
         * Keeps the inflated page binding so onBindViewHolder can reach its views without looking
         * them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ItemOnboardingPageBinding binding;
            ViewHolder(ItemOnboardingPageBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
