/*
 * Presents a three-level province, city and district picker, with one tab per level above a list
 * of that level's entries. Once the view is attached, entries are read from the address.json asset
 * and parsed with Gson. The tab listener refills the list, keeping entries whose getP() equals the
 * chosen parent's getI(). Item clicks record a choice, clear the lower levels and move to the next
 * tab. A district click, or a tap on the close area, reports names and getI() values through
 * OnAddressPickerSureListener.
 */
package com.edu.pbl.organization.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//地址选择器
public class AddressPickerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Text colours for the row that matches the current level's choice and for every other row.
     */
    private int defaultSelectedColor = Color.parseColor("#ffce2c2c");
    private int defaultUnSelectedColor = Color.parseColor("#ff333333");
    private int defaultTabCount = 3;

    private OnAddressPickerSureListener mOnAddressPickerSureListener;

    /**
     * Preset codes from setAdress, compared with getI() once the data loads; all three must be
     * non-null for any of them to be applied.
     */
    private String province = null;
    private String city = null;
    private String district = null;

    private String defaultProvince = "省份";
    private String defaultCity = "城市";
    private String defaultDistrict = "区县";

    private Context mContext;

    private TabLayout mTabLayout;
    private RecyclerView mRvList;

    private AddressBean mAddressBean;
    /**
     * The adapter's backing list; it is cleared and refilled in place, so the adapter keeps
     * reading the same list object.
     */
    private List<AddressBean.AddressItemBean> mRvData;
    private AddressAdapter mAdapter;

    /**
     * Current choice per level; choosing at one level sets every level below it back to null.
     */
    private AddressBean.AddressItemBean mSelectProvice;
    private AddressBean.AddressItemBean mSelectCity;
    private AddressBean.AddressItemBean mSelectDistrict;

    /**
     * List index of each level's last chosen entry, used to scroll back to it when its tab is
     * shown again; it is reset to 0 when a higher level changes.
     */
    private int mSelectProvicePosition = 0;
    private int mSelectCityPosition = 0;
    private int mSelectDistrictPosition = 0;

    private LinearLayout layoutClosePop;

    public AddressPickerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mRvData = new ArrayList<>();


        View view = RelativeLayout.inflate(mContext, R.layout.address_picker_view, this);

        mTabLayout = (TabLayout) view.findViewById(R.id.tlTabLayout);
        TabLayout.Tab tab1 = mTabLayout.newTab();
        tab1.setText(defaultProvince);
        mTabLayout.addTab(tab1);
        TabLayout.Tab tab2 = mTabLayout.newTab();
        tab2.setText(defaultCity);
        mTabLayout.addTab(tab2);
        TabLayout.Tab tab3 = mTabLayout.newTab();
        tab3.setText(defaultDistrict);
        mTabLayout.addTab(tab3);

        // Registered after the tabs are added: TabLayout selects the first tab added, and a
        // listener present then would refill the list before any data exists.
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);

        mRvList = (RecyclerView) view.findViewById(R.id.rvList);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AddressAdapter();
        mRvList.setAdapter(mAdapter);

        // Deferred through the view's queue, so the asset is read after attachment; this also
        // gives a caller time to call setAdress before the handler reads the preset codes.
        mRvList.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });

        layoutClosePop = (LinearLayout) findViewById(R.id.layoutClosePop);
        layoutClosePop.setOnClickListener(this);
    }

    /**
     * Lines are joined without separators, which the JSON parse tolerates. If the asset cannot be
     * read, the text stays empty, Gson returns null for it, and the list stays empty with no
     * message sent.
     */
    private void initData() {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            InputStreamReader isr = new InputStreamReader(mContext.getAssets().open("address.json"));
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Gson gson = new Gson();

        mAddressBean = gson.fromJson(sb.toString(), AddressBean.class);
        if (mAddressBean != null) {
            mRvData.clear();
            mRvData.addAll(mAddressBean.getProvince());
            mAdapter.notifyDataSetChanged();
            // Message 0 is handled later on this same thread, after this list update, to apply the
            // preset codes.
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Bound to the looper of the thread that creates the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each level is set before the next tab is selected, because selecting the
                    // city or district tab filters by mSelectProvice or mSelectCity. Tab 0 is
                    // already selected here, so its select() reaches onTabReselected, which does
                    // nothing, and the province list from initData stays. A code with no match
                    // leaves that level null, so the next tab shows its toast.
                    if (province != null && city != null && district != null) {

                        for (int index = 0; index < mAddressBean.getProvince().size(); index++) {
                            if (mAddressBean.getProvince().get(index).getI().equals(province)) {
                                mSelectProvice = mAddressBean.getProvince().get(index);
                                mTabLayout.getTabAt(0).setText(mSelectProvice.getN());
                                mTabLayout.getTabAt(0).select();
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        for (int index = 0; index < mAddressBean.getCity().size(); index++) {
                            if (mAddressBean.getCity().get(index).getI().equals(city)) {
                                mSelectCity = mAddressBean.getCity().get(index);
                                mTabLayout.getTabAt(1).setText(mSelectCity.getN());
                                mTabLayout.getTabAt(1).select();
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        for (int index = 0; index < mAddressBean.getDistrict().size(); index++) {
                            if (mAddressBean.getDistrict().get(index).getI().equals(district)) {
                                mSelectDistrict = mAddressBean.getDistrict().get(index);
                                mTabLayout.getTabAt(2).setText(mSelectDistrict.getN());
                                mTabLayout.getTabAt(2).select();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Rebuilds the list for the chosen level on every tab change. This needs mAddressBean
            // loaded; it is null before loading.
            mRvData.clear();
            // When no parent is chosen, the list is left empty and a toast is shown, but the tab
            // still switches.
            int tabSelectPosition = tab.getPosition();
            switch (tabSelectPosition) {
                case 0: //省份
                    mRvData.addAll(mAddressBean.getProvince());
                    mAdapter.notifyDataSetChanged();
                    // Scrolls to the index remembered for this level, which is 0 unless an entry
                    // was chosen there since the last reset.
                    mRvList.smoothScrollToPosition(mSelectProvicePosition);
                    break;
                case 1: //城市
                    if (mSelectProvice != null) {
                        for (AddressBean.AddressItemBean bean : mAddressBean.getCity()) {
                            if (bean.getP().equals(mSelectProvice.getI())) {
                                mRvData.add(bean);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "请您先选择省份", Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectCityPosition);
                    break;
                case 2: //区县
                    if (mSelectProvice != null && mSelectCity != null) {
                        for (AddressBean.AddressItemBean bean : mAddressBean.getDistrict()) {
                            if (bean.getP().equals(mSelectCity.getI())) {
                                mRvData.add(bean);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "请您先选择省份与城市", Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectDistrictPosition);
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    };

    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_address_text, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Read at bind time; the click listener keeps this value and the position, so a click
            // acts on the level the row was drawn for.
            final int tabSelectPosition = mTabLayout.getSelectedTabPosition();
            holder.mTitle.setText(mRvData.get(position).getN());
            // Rows are recycled, so the colour is reset before the chosen entry is highlighted
            // again.
            holder.mTitle.setTextColor(defaultUnSelectedColor);

            switch (tabSelectPosition) {
                case 0:
                    if (mRvData.get(position) != null && mSelectProvice != null && mRvData.get(position).getI().equals(mSelectProvice.getI())) {
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
                case 1:
                    if (mRvData.get(position) != null && mSelectCity != null && mRvData.get(position).getI().equals(mSelectCity.getI())) {
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
                case 2:
                    if (mRvData.get(position) != null && mSelectDistrict != null && mRvData.get(position).getI().equals(mSelectDistrict.getI())) {
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
            }

            holder.mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (tabSelectPosition) {
                        case 0:
                            // The province is stored before tab 1 is selected, because that
                            // selection runs onTabSelected, which filters cities by it. Lower
                            // choices and their tab texts are reset first, so a city or district
                            // from the old province is not kept.
                            mSelectProvice = mRvData.get(position);

                            mSelectCity = null;
                            mSelectDistrict = null;
                            mSelectCityPosition = 0;
                            mSelectDistrictPosition = 0;

                            mTabLayout.getTabAt(1).setText(defaultCity);
                            mTabLayout.getTabAt(2).setText(defaultDistrict);

                            mTabLayout.getTabAt(0).setText(mSelectProvice.getN());
                            mTabLayout.getTabAt(1).select();

                            // Set after the tab switch, which scrolls by mSelectCityPosition, just
                            // reset to 0.
                            mSelectProvicePosition = position;
                            break;
                        case 1:
                            mSelectCity = mRvData.get(position);
                            mSelectDistrict = null;
                            mSelectDistrictPosition = 0;

                            mTabLayout.getTabAt(2).setText(defaultDistrict);

                            mTabLayout.getTabAt(1).setText(mSelectCity.getN());
                            mTabLayout.getTabAt(2).select();

                            mSelectCityPosition = position;
                            break;
                        case 2:
                            mSelectDistrict = mRvData.get(position);
                            mTabLayout.getTabAt(2).setText(mSelectDistrict.getN());

                            // A district click causes no tab change, so the list is redrawn here
                            // to move the highlight.
                            notifyDataSetChanged();

                            mSelectDistrictPosition = position;

                            if (mSelectProvice != null && mSelectCity != null && mSelectDistrict != null) {
                                if (mOnAddressPickerSureListener != null && !mOnAddressPickerSureListener.equals("")) {
                                    // The address joins the three getN() texts, each followed by a
                                    // space: names A, B and C give "A B C ".
                                    mOnAddressPickerSureListener.onSureClick(mSelectProvice.getN() + " " + mSelectCity.getN() + " " + mSelectDistrict.getN() + " ", mSelectProvice.getI(), mSelectCity.getI(), mSelectDistrict.getI());
                                }
                            } else {
                                Toast.makeText(mContext, "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRvData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTitle;

            ViewHolder(View itemView) {
                super(itemView);

                mTitle = (TextView) itemView.findViewById(R.id.itemTvTitle);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // When all three levels are chosen, the same string and codes as a district click are
        // reported; otherwise four empty strings are.
        if (v.getId() == R.id.layoutClosePop) {
            if (mSelectProvice != null && mSelectCity != null && mSelectDistrict != null) {
                mOnAddressPickerSureListener.onSureClick(mSelectProvice.getN() + " " + mSelectCity.getN() + " " + mSelectDistrict.getN() + " ", mSelectProvice.getI(), mSelectCity.getI(), mSelectDistrict.getI());
            } else {
                mOnAddressPickerSureListener.onSureClick("", "", "","");
            }
        }
    }

    //设置默认地址省市区域的编码
    public void setAdress(String province,String city,String district){
        // The codes are only stored here. The handler applies them when it handles the one message
        // sent after the asset loads, so calls made after that do not change the view.
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.mOnAddressPickerSureListener = listener;

    }

    /**
     * Replaces the asset data with the caller's bean, clears all three choices and returns to tab
     * 0; a null bean is ignored. The list is refilled after the tab switch, so it shows the new
     * bean's provinces even when onTabSelected ran with the old data.
     */
    public void initData(AddressBean addressBean) {
        if (addressBean != null) {
            mSelectDistrict = null;
            mSelectCity = null;
            mSelectProvice = null;
            mTabLayout.getTabAt(0).select();

            mAddressBean = addressBean;
            mRvData.clear();
            mRvData.addAll(mAddressBean.getProvince());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each constructor runs the same init, so the view behaves alike whether it is built in code
     * or inflated from XML.
     */
    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnAddressPickerSureListener {
        /**
         * address is the joined names; the other three arguments are the chosen entries' getI()
         * values, or empty strings when the close area is tapped before all levels are chosen.
         */
        void onSureClick(String address, String pviceId, String cityId, String districtId);
    }

}
