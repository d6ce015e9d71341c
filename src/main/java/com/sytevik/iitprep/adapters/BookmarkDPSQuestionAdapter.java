/*
 * Binds each question of a Gson array to a numbered circle and reports taps by position. The
 * circle's background is chosen in priority order: orange if marked for later, then green if
 * correct, red if wrong, and light blue otherwise. The number shown is 1-based, while the position
 * reported is the 0-based index into the array.
 */
package com.sytevik.iitprep.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Numbered grid of bookmarked questions, coloured the way BookmarkDPSQuestionList scores them:
 * marked for later (marklater "1"), correct (user_answer equals answer), wrong (any other
 * user_answer but "e") or not answered. A tap reports the question's position.
 */
public class BookmarkDPSQuestionAdapter extends RecyclerView.Adapter<BookmarkDPSQuestionAdapter.ViewHolder> {

    private Activity activity;
    private JsonArray questions;
    OnQuestionClickListener listener;

    public BookmarkDPSQuestionAdapter(Activity activity, JsonArray questions, OnQuestionClickListener listener) {
        this.activity = activity;
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return questions != null ? questions.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            JsonObject question = questions.get(position).getAsJsonObject();
            holder.tv_question_number.setText(String.valueOf(position + 1));
            // Light blue is kept for a question with no user_answer, and for one whose user_answer
            // is "e".
            int background = R.drawable.circular_light_blue_gradient;
            // Marked for later is checked first, so a marked question stays orange even when its
            // answer is correct.
            if (question.has("marklater") && question.get("marklater").getAsString().equalsIgnoreCase("1")) {
                background = R.drawable.circular_orange_gradient;
            } else if (question.has("user_answer")) {
                String userAnswer = question.get("user_answer").getAsString();
                // Compared with case ignored, and "answer" must be present whenever user_answer
                // is. Example: "B" against "b" is green, "c" against "b" is red, and "e" stays
                // light blue.
                if (userAnswer.equalsIgnoreCase(question.get("answer").getAsString())) {
                    background = R.drawable.circular_green_gradient;
                } else if (!userAnswer.equalsIgnoreCase("e")) {
                    background = R.drawable.circular_video_views_light_red;
                }
            }
            // The background is set on every bind, so a recycled circle never keeps a previous
            // question's colour.
            holder.tv_question_number.setBackgroundResource(background);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Passes the position captured at this bind, which is the question's index
                        // in the array.
                        listener.onQuestionClick(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_bookmark_dps_question_adapter, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question_number;

        public ViewHolder(View view) {
            super(view);
            try {
                tv_question_number = (TextView) view.findViewById(R.id.tv_question_number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the 0-based index of the tapped question.
     */
    public interface OnQuestionClickListener {
        void onQuestionClick(int position);
    }
}
