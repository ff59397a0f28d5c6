/*
 * Binds a list of product suggestions to card rows in a RecyclerView and reports taps through a
 * single listener. Each row shows the name, the brand only when it is present, and either an image
 * loaded by Glide or a padded info icon. The list is held as passed in, without copying, and the
 * row count is read from it on each call.
 */
package com.example.nutrisafe.ui.result;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.nutrisafe.R;
import com.example.nutrisafe.model.ProductSuggestion;

import java.util.List;

/**
 * Displays alternative product suggestions as tappable cards.
 * Each row shows the product image (Glide), name and brand.
 */
public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.ViewHolder> {

    /**
     * Called with the suggestion of the tapped row.
     */
    public interface OnSuggestionClickListener {
        void onSuggestionClicked(ProductSuggestion suggestion);
    }

    private final List<ProductSuggestion> items;
    private final OnSuggestionClickListener listener;

    public SuggestionsAdapter(List<ProductSuggestion> items, OnSuggestionClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_suggestion_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions come from RecyclerView, so they range from 0 to getItemCount() minus 1.
        ProductSuggestion suggestion = items.get(position);
        holder.bind(suggestion, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ── ViewHolder ───────────────────────────────────────────────────────────

    static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivImage;
        private final TextView tvName;
        private final TextView tvBrand;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_suggestion_image);
            tvName  = itemView.findViewById(R.id.tv_suggestion_name);
            tvBrand = itemView.findViewById(R.id.tv_suggestion_brand);
        }

        void bind(ProductSuggestion suggestion, OnSuggestionClickListener listener) {
            tvName.setText(suggestion.name);

            // Visibility is set in both branches because a recycled row may arrive with its brand
            // hidden or shown.
            if (!TextUtils.isEmpty(suggestion.brand)) {
                tvBrand.setText(suggestion.brand);
                tvBrand.setVisibility(View.VISIBLE);
            } else {
                tvBrand.setVisibility(View.GONE);
            }

            // The placeholder shows while the image loads, followed by a 200 ms cross-fade. Rows
            // without a URL get the static icon instead.
            // A recycled row drops the fallback icon's padding and any image still loading for
            // its earlier suggestion.
            if (!TextUtils.isEmpty(suggestion.imageUrl)) {
                ivImage.setPadding(0, 0, 0, 0);
                Glide.with(ivImage.getContext())
                        .load(suggestion.imageUrl)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .placeholder(R.drawable.ic_info)
                        .into(ivImage);
            } else {
                Glide.with(ivImage.getContext()).clear(ivImage);
                ivImage.setImageResource(R.drawable.ic_info);
                // A smaller raw-pixel inset than the result screen's fallback image uses.
                ivImage.setPadding(12, 12, 12, 12);
            }

            // The listener is set again on each bind so that a recycled row reports its current
            // suggestion and not an earlier one.
            itemView.setOnClickListener(v -> listener.onSuggestionClicked(suggestion));
        }
    }
}
