/*
 * Shows a vertical list of topic tiles fetched from the server and opens a topic when its tile is
 * tapped. initData starts the fetch, and the shared callback parses the response into the topics
 * list. After a successful parse that list always holds nine entries: up to eight server topics,
 * null placeholders for any missing ones, and one extra entry with a blank name and thumbnail at
 * the end. A new adapter then reads topics directly by position. A tap on a non-null slot records
 * that topic as selectedTopic and navigates by its name.
 */
package com.lorlania.zdw.ui;

import com.bumptech.glide.Glide;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import api.ApiClient;
import api.ResponseParser;

import util.Navigator;

import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.TopicBean;
import com.lorlania.zdw.widget.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicSquaresActivity extends ToolBarBaseActivity {
    @InjectView(R.id.rv_topic_list)
    RecyclerView mRvTopicList;

    /**
     * Backing list for the adapter; it may hold null entries as empty slots, so every reader must
     * null-check.
     */
    private List<TopicBean> topics = new ArrayList<>();

    /**
     * Last tapped topic, written in onTopicClick just before navigation.
     */
    private TopicBean selectedTopic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_squares;
    }

    @Override
    public void initView() {
        setTitle("");
        mRvTopicList.setLayoutManager(new LinearLayoutManager(this));
        mRvTopicList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRvTopicList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        loadTopics();
    }

    private void loadTopics() {
        // The result arrives in topicCallback, which rebuilds topics and attaches a new adapter.
        ApiClient.fetchTopics("", "", "", topicCallback);
    }


    private StringCallback topicCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            showToast("");
        }

        @Override
        public void onResponse(String response, int id) {
            parseTopics(response, id);
        }

        public void parseTopics(String response, int id) {
            // Clearing happens before the null check, so a response that ResponseParser turns into
            // null leaves the list empty and sets no adapter.
            topics.clear();
            String data = ResponseParser.parse(response);

            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
            if (data != null) {
                try {
                    // The parsed data must be a JSON array; each element is read back as a string
                    // and mapped to a TopicBean by Gson.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        TopicBean bean = gson.fromJson(array.getString(i), TopicBean.class);
                        topics.add(bean);
                        // Stops after eight topics; for example, a 12-element array keeps only the
                        // first eight.
                        if (topics.size() == 8) {
                            break;
                        }
                    }

                    // pad with empty slots so the extra entry always sits at index 8
                    if (topics.size() < 8) {
                        // Example: 3 topics give missing = 5, so indices 3 to 7 become null, and
                        // the list reaches 9 items once the extra entry is added.
                        int missing = 8 - topics.size();
                        for (int i = 0; i < missing; i++) {
                            topics.add(null);
                        }
                    }

                    // The trailing entry has blank name and thumb fields and is appended on every
                    // successful parse, whatever the array length.
                    TopicBean diyBean = new TopicBean();
                    diyBean.setName("");
                    diyBean.setThumb("");
                    topics.add(diyBean);

                    // A fresh adapter is attached on each successful parse instead of notifying an
                    // existing one.
                    setupAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void setupAdapter() {
        mRvTopicList.setAdapter(new TopicSquareAdapter());
    }

    /**
     * Holds the thumbnail, name and clickable container of one tile, looked up once when the row
     * is inflated.
     */
    class TopicSquareViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public TextView nameView;
        public RelativeLayout container;

        public TopicSquareViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_topic_image);
            nameView = itemView.findViewById(R.id.tv_topic_name);
            container = itemView.findViewById(R.id.rl_topic_squares);
        }
    }

    class TopicSquareAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TopicSquareViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        /**
         * Inflates against the parent for layout params but with attachToRoot false, because
         * RecyclerView attaches the row itself.
         */
        public TopicSquareViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_topic_square, parent, false);
            return new TopicSquareViewHolder(view);
        }

        /**
         * A null slot gets no text, image or click listener. A non-null slot gets its name, a
         * center-cropped thumbnail loaded by Glide, and a listener that captures the bound
         * position.
         */
        public void bindItem(final TopicSquareViewHolder holder, final int position) {
            final TopicBean topic = topics.get(position);
            if (topic != null) {
                holder.nameView.setText(topic.getName());
                Glide.with(TopicSquaresActivity.this).load(topic.getThumb()).centerCrop().into(holder.thumbView);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTopicClick(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Equals nine after a successful parse: eight padded slots plus the extra entry.
            return topics.size();
        }
    }


    private void onTopicClick(int index) {
        // The position captured at bind time indexes the list directly, so the null check is
        // repeated here; only real topics navigate, passing the topic name.
        if (topics.get(index) != null) {
            selectedTopic = topics.get(index);
            Navigator.openTopic(this, selectedTopic.getName());
        }
    }
}
