package com.lorlania.zdw.adapter;

/**
 * 仅作为 LuckListActivity 中字段的类型
 */
public class HorizontalRecyclerviewAdapter {
}
