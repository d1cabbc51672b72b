package com.miverio.plantcarereminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for the language list. Each row shows the native name, the English name, and a check
 * mark on the current language. Rows keep the order of the list passed in, which the caller uses
 * as an index into its language codes.
 */
public class RVAdapterLanguage extends RecyclerView.Adapter<RVAdapterLanguage.LanguageViewHolder> {

    /**
     * The caller's list, kept by reference: changes to it show after the caller calls a notify
     * method.
     */
    private final List<LanguageData> data;

    private ClickListener clickListener;

    public RVAdapterLanguage(List<LanguageData> data) {
        this.data = data;
    }

    public interface ClickListener {

        /**
         * position is the index into the list given to the constructor.
         */
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);

    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No Context is passed to the constructor, so the parent's one is used for inflating.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        LanguageData model = data.get(position);
        holder.tv_language.setText(model.languages);
        holder.tv_language_en.setText(model.languages_en);
        // Set on every bind so a recycled holder doesn't keep the previous row's mark.
        if (Boolean.TRUE.equals(model.language_on)) {
            holder.iv_language_on.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the row keeps no empty room for the mark.
            holder.iv_language_on.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // View Holder Object
    public class LanguageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        TextView tv_language, tv_language_en;
        ImageView iv_language_on;

        /**
         * One holder serves as both the click and the long-click listener for its row.
         */
        LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            tv_language = itemView.findViewById(R.id.tv_language);
            tv_language_en = itemView.findViewById(R.id.tv_language_en);
            iv_language_on = itemView.findViewById(R.id.iv_language_on);
        }

        @Override
        public void onClick(View v) {
            int position = getAbsoluteAdapterPosition();
            // Skips clicks while the holder has no adapter position, such as during a layout
            // change.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(position, v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The return below consumes the long click even when no listener is set or the
            // position is gone.
            int position = getAbsoluteAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemLongClick(position, v);
            }
            // The long click is consumed, so it is not followed by a normal click.
            return true;
        }
    }
}
