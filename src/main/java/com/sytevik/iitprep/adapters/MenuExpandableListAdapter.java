/*
 * Feeds an ExpandableListView with a side menu. listDataHeader gives the groups in order, and
 * listDataChild maps each group model to its list of children. Group rows show an icon, a title, a
 * prime badge for certain titles, an expand arrow and a coins strip, driven by MenuModel flags;
 * child rows show only a name. Both view methods reuse convertView when one is given, log any
 * error, and return whatever view they hold. The constructor also parses stored login details from
 * BMPrefs into a JSONObject.
 */
package com.sytevik.iitprep.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.models.MenuModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MenuExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuModel> listDataHeader;
    private JSONObject jObjLoginDetails;
    private final BMPrefs bmPrefs;
    /**
     * Keyed by the header models themselves, so lookups depend on MenuModel's equality and
     * hashing.
     */
    private HashMap<MenuModel, List<MenuModel>> listDataChild;
    public MenuExpandableListAdapter(Context context, List<MenuModel> listDataHeader,
                                     HashMap<MenuModel, List<MenuModel>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        bmPrefs = new BMPrefs(context);
        bmPrefs.getBmLoginDetails();

        try {
            // A stored value that is not valid JSON makes the JSONObject constructor throw; the
            // error is logged and jObjLoginDetails stays null.
            if (bmPrefs.getBmLoginDetails() != null)
                jObjLoginDetails = new JSONObject(bmPrefs.getBmLoginDetails());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Drawable getMenuIcon(int position) {
        // drawable holds a resource id. getDrawable throws if the id is not valid, and
        // getGroupView's catch absorbs that.
        int icon = listDataHeader.get(position).drawable;
        return context.getResources().getDrawable(icon);
    }

    @Override
    public MenuModel getChild(int groupPosition, int childPosititon) {
        // A group with no map entry makes get return null, and the chained call then throws;
        // getChildView catches that.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        try {
            final String childText = getChild(groupPosition, childPosition).menuName;
            // Inflated with a null parent, and only when the list has no recycled row to hand
            // over.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group_child, null);
            }

            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.lblListItem);

            txtListChild.setText(childText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        try {
            // A group with no entry in the map counts as zero children, and any failure, such as
            // an out-of-range position, also gives zero.
            if (this.listDataChild.get(this.listDataHeader.get(groupPosition)) == null)
                return 0;
            else
                return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public MenuModel getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        try {
            String headerTitle = getGroup(groupPosition).menuName;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group_header, null);
            }
            ImageView iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
            TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            ImageView imgGrpArrow = (ImageView) convertView.findViewById(R.id.imgGrpArrow);
            LinearLayout linearCoins = (LinearLayout) convertView.findViewById(R.id.linearCoins);
            TextView txtCoins = (TextView) convertView.findViewById(R.id.txtCoins);
            LinearLayout linearPrimeBadge = (LinearLayout) convertView.findViewById(R.id.linearPrimeBadge);

            // Matching ignores case. The badge always shows for the first two titles, and for
            // Battalion only when the user is not a commander.
            if (headerTitle.equalsIgnoreCase("My Performance") || headerTitle.equalsIgnoreCase("BM Commandos Near You") || (headerTitle.equalsIgnoreCase("Battalion") && !bmPrefs.getIsCommander()))
                linearPrimeBadge.setVisibility(View.VISIBLE);
            else
                linearPrimeBadge.setVisibility(View.GONE);

            lblListHeader.setText(headerTitle);

            // Only the BM COINS title gets the gold colour; every other row is reset to the normal
            // colour so that a recycled view does not keep the gold.
            if (headerTitle.equalsIgnoreCase("BM COINS")) {
                lblListHeader.setTextColor(context.getResources().getColor(R.color.gold_btn1));
            } else {
                lblListHeader.setTextColor(context.getResources().getColor(R.color.textColor));
            }

            iv_menu_icon.setImageDrawable(getMenuIcon(groupPosition));

            // The arrow shows only for groups that have children and are not coin rows. INVISIBLE
            // still reserves its space in the layout, unlike the GONE used for the badge and
            // coins.
            if (listDataHeader.get(groupPosition).hasChildren && !listDataHeader.get(groupPosition).hasCoins) {
                imgGrpArrow.setVisibility(View.VISIBLE);
            } else {
                imgGrpArrow.setVisibility(View.INVISIBLE);
            }

            if (listDataHeader.get(groupPosition).hasCoins) {
                linearCoins.setVisibility(View.VISIBLE);
            } else {
                linearCoins.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // This may be null if inflation itself failed inside the try.
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
