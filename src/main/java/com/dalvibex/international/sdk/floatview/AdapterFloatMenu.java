/*
 * Binds float-menu entries to icon cells in a RecyclerView, shows a badge on entries that have
 * unread messages, and opens an entry's page when its icon is tapped. Binding drives the badge
 * bookkeeping. menuMsgType is reset when position 0 binds, collects the types SpUtil reports as
 * having messages, and sets the overall float-message flag when the last position binds. A tap
 * closes the menu through FloatManager, clears that entry's badge state and recomputes the flag.
 */
package com.dalvibex.international.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterFloatMenu extends RecyclerView.Adapter<AdapterFloatMenu.ViewHolder> {

    private List<FloatMenu> menuList;
    private Context context;
    /**
     * Holds the types of bound entries that currently show a message badge, and is shared by
     * binding and the click listeners.
     */
    private List<String> menuMsgType;

    public AdapterFloatMenu(Context context, List<FloatMenu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("wan_adapter_float_menu"), parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (menuList == null) {
            return;
        }
        final FloatMenu menu = menuList.get(position);
        ImageLoader.getInstance().loadImageView(holder.imgMenu,menu.getImg());
        String time = menu.getTime();
        final String type = menu.getType();

        // Resetting at position 0 depends on a full pass that starts at the top, as after
        // notifyDataSetChanged, so the list reflects only the current data.
        if(position==0){
            if (menuMsgType==null){
                menuMsgType=new ArrayList<>();
            }
            menuMsgType.clear();
        }

        if (SpUtil.hasFloatMenuMsg(type,time)){
            if (!menuMsgType.contains(type)) {
                menuMsgType.add(type);
            }
            holder.imgMenuMsg.setVisibility(View.VISIBLE);
        } else {
           holder.imgMenuMsg.setVisibility(View.GONE);
        }

        // For example, with three entries where only the second has a message, menuMsgType ends
        // with one type and the flag is set to true.
        if (position==menuList.size()-1){
            if (menuMsgType.size()>0){
                SpUtil.setFloatMsg(true);
            } else {
                SpUtil.setFloatMsg(false);
            }
        }

        holder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatManager.removeMenuView();
                if(menuMsgType.contains(type)){
                    menuMsgType.remove(type);
                }

                SpUtil.setFloatMenuClick(menu.getType(),true);
                // The flag is recomputed from the remaining badge types, so it turns false once
                // the last badged entry is tapped.
                SpUtil.setFloatMsg(menuMsgType.size()!=0);

                String url = menu.getUrl();
                // An empty URL only shows a toast, after the menu has already been closed and the
                // click recorded.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showLong("developing...");
                    return;
                }

                // The token is joined with "&", so the configured URL needs an existing query
                // string, and the cast requires the adapter's context to be an Activity.
                url = url + "&token=" + SpUtil.getSdkToken();
                WebActivity.openWebFloatView((Activity) context, url);

            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgMenu;
        ImageView imgMenuMsg;

        ViewHolder(View itemView) {
            super(itemView);
            imgMenu = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu"));
            imgMenuMsg = itemView.findViewById(ResourceUtil.getResId("wan_img_float_menu_msg"));
        }
    }

}
