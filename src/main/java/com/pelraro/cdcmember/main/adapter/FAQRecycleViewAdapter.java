/*
 * Builds a flat FAQ screen out of sections: a header row, then one row per entry, then a grey
 * spacer row. Every row is a raw HashMap in displaySort. Its "type" key picks the view type,
 * "tvTitle" holds the text for header and category rows, and "data" holds either a FaqModel or a
 * category's model list. FAQ rows expand and collapse in place by flipping the model's showAnswer
 * flag, while category rows open a separate FAQ screen for their list. The add methods and clear
 * call no notify method, so callers must notify the adapter themselves.
 */
package com.pelraro.cdcmember.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.FaqContainer;
import com.pelraro.cdcmember.common.model.internal.FaqModel;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.main.fragment.setting.MembershipFaqFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQRecycleViewAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FAQRecycleViewAdapter";
    private List<FaqModel> models;
    private ArrayList<FaqModel> faqs;
    private FragmentActivity fragmentActivity;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_LINE = 2;
    private static final int TYPE_CONTENT = 3;
    private static final int TYPE_FAQ = 4;
    /**
     * Created lazily by getDisplaySort. Each map is one row, in display order.
     */
    private ArrayList<HashMap> displaySort;

    public FAQRecycleViewAdapter(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * Appends a section whose rows are the FAQs themselves. For two models the list grows by four
     * rows: the header, two FAQ rows and the line.
     */
    public void addFaqSection(String title, List<FaqModel> newModels) {
        addHeader(title);
        for (FaqModel model : newModels) {
            HashMap mapS = new HashMap();
            mapS.put("type", TYPE_FAQ);
            mapS.put("data", model);
            getDisplaySort().add(mapS);
        }
        addLine();
    }

    /**
     * Appends a section with one tappable category row per container, storing the container's name
     * as the row title and its model list as the row data. An empty container list still adds the
     * header and the line.
     */
    public void addCategorySection(String title, List<FaqContainer> containers) {
        addHeader(title);
        for (FaqContainer container : containers) {
            HashMap mapS = new HashMap();
            mapS.put("type", TYPE_CONTENT);
            mapS.put("tvTitle", container.name);
            mapS.put("data", container.faqModels);
            getDisplaySort().add(mapS);
        }
        addLine();
    }

    private void addHeader(String title) {
        HashMap map = new HashMap();
        map.put("type", TYPE_HEADER);
        map.put("tvTitle", title);
        getDisplaySort().add(map);
    }

    private void addLine() {
        getDisplaySort();
        HashMap map = new HashMap();
        map.put("type", TYPE_LINE);
        getDisplaySort().add(map);
    }

    public void clear() {
        getDisplaySort().clear();
    }

    /**
     * Every row addition goes through here, so the list exists before the first add. getItemCount
     * uses it too and returns 0 before any section is added.
     */
    private ArrayList getDisplaySort() {
        if (displaySort == null) displaySort = new ArrayList<>();
        return displaySort;
    }

    @Override
        public int getItemViewType(int position) {
        // Reads the stored type back as an int, matching the Integer boxed when the row was added.
        return (int)displaySort.get(position).get("type");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // FAQ and category rows share the item_faq_content layout but get different holders. A
        // view type outside the four constants gets a null holder.
        switch (viewType) {
            case TYPE_FAQ:
                View faqItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faq_content, viewGroup, false);
                return new FaqViewHolder(faqItemView);
            case TYPE_CONTENT:
                View contentItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_faq_content, viewGroup, false);
                return new ContentViewHolder(contentItemView);
            case TYPE_HEADER: {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header, null);
                return new HeaderViewHolder(v);
            }case TYPE_LINE: {
                // The line row is a plain View 30 dp tall, converted to pixels by Utils, with a
                // light grey background. It marks the gap after each section.
                View view = new View(viewGroup.getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Utils.DpToPixel(30));
                view.setLayoutParams(params);
                view.setBackgroundResource(R.color.colorLightGrayTwo);
                return new LineViewHolder(view);
            }

        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FaqViewHolder) {
            final FaqViewHolder holder = (FaqViewHolder)viewHolder;
            FaqModel model = (FaqModel)(displaySort.get(position)).get("data");
            holder.question.setText(model.question);
            holder.answer.setText(model.answer);

            // Collapsing sets the answer height to 0 rather than hiding the view, and expanding
            // restores WRAP_CONTENT. Both branches also set the arrow glyph, so a recycled holder
            // always matches its current model.
            if (!model.showAnswer) {
                ViewGroup.LayoutParams params = holder.answer.getLayoutParams();
                params.height = 0;
                holder.answer.setLayoutParams(params);
                holder.groupIcon.setText("\ue803");
            } else {
                ViewGroup.LayoutParams params = holder.answer.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.answer.setLayoutParams(params);
                holder.groupIcon.setText("\ue806");
            }

        } else if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder holder = (ContentViewHolder)viewHolder;
            HashMap hashMap = displaySort.get(position);
            String title = (String)hashMap.get("tvTitle");
            holder.title.setText(title);
            // Category rows always show the same fixed arrow glyph, whatever their state.
            holder.groupIcon.setText("\ue805");
        }else if (viewHolder instanceof HeaderViewHolder) {
            HashMap hashMap = displaySort.get(position);
            ((HeaderViewHolder)viewHolder).title.setText((String)hashMap.get("tvTitle"));
        }

    }

    @Override
    public int getItemCount() {
        return getDisplaySort().size();
    }
    public class LineViewHolder extends RecyclerView.ViewHolder {

        public LineViewHolder(View itemView) {
            super(itemView);
        }
    }
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public HeaderViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
        }

    }
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView title;
        private LinearLayout headerBlock;
        public TextView groupIcon;

        public ContentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_faq_content_title);
            groupIcon = (TextView) itemView.findViewById(R.id.item_faq_content_arrow);
            headerBlock = (LinearLayout) itemView.findViewById(R.id.btn_faq);
            headerBlock.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The row data is cast to ArrayList, so a category's model list must be an ArrayList
            // for its FAQ screen to open.
            HashMap hashMap = (HashMap) FAQRecycleViewAdapter.this.displaySort.get(getAdapterPosition());
            ArrayList data = (ArrayList) hashMap.get("data");
            String title = (String) hashMap.get("tvTitle");
            FragmentHelper.startChildFragment(fragmentActivity,  MembershipFaqFragment.newInstance(title, data));
        }



    }
    public class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView question;
        public TextView answer;
        private LinearLayout headerBlock;
        public TextView groupIcon;

        public FaqViewHolder(View itemView) {
            super(itemView);
            question = (TextView) itemView.findViewById(R.id.item_faq_content_title);
            answer = (TextView) itemView.findViewById(R.id.item_faq_content_detail);
            groupIcon = (TextView) itemView.findViewById(R.id.item_faq_content_arrow);
            headerBlock = (LinearLayout) itemView.findViewById(R.id.btn_faq);
            headerBlock.setOnClickListener(this);
        }


        // toggles the answer regardless of the argument
        public void setAnswerVisible(Boolean goDown) {
            // The flag lives on the model stored in the row, so the expanded state stays with the
            // data when holders are recycled. Only this row is then rebound, and that rerun of
            // onBindViewHolder applies the new answer height.
            FaqModel model = (FaqModel) (displaySort.get(getAdapterPosition())).get("data");
            model.showAnswer = !model.showAnswer;

            notifyItemChanged(getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            setAnswerVisible(true);
        }
    }
}
