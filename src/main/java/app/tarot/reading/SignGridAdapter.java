/*
 * Grid adapter for sign choices that pairs the label at each index with the icon resource at the
 * same index. Each cell's icon is made square, with both sides set to the screen width divided by
 * sizeDivisor. Cells follow the view-holder pattern: a new cell stores its holder in its tag, and
 * a recycled cell reads the holder back, so child views are looked up only once per cell.
 * viewHolders keeps the first holder seen at each position.
 */
package app.tarot.reading;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import util.screen.ScreenMetrics;

import com.astroguide.horoscope.tarot.R;
import com.tools.Fonts;

import java.util.ArrayList;

public class SignGridAdapter extends BaseAdapter {

    ArrayList<String> labels;
    ArrayList<Integer> iconIds;
    Activity activity;
    float sizeDivisor;

    /**
     * iconIds must have at least as many entries as labels, because getView reads both lists with
     * the same index.
     */
    public SignGridAdapter (Activity activity, ArrayList<String> labels, ArrayList<Integer> iconIds, Context contextPassed, float sizeDiv) {
        this.labels = labels;
        this.iconIds = iconIds;
        this.activity = activity;
        this.sizeDivisor = sizeDiv;
    }

    /**
     * Fixed at 12 slots, so getView only works for positions 0 to 11.
     */
    public ViewHolder[] viewHolders = new ViewHolder[12];

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View reusableLinearLayout, ViewGroup parentToAttachTo) {

        ViewHolder viewHolder;

        View workingLinearLayout;

        LayoutInflater inflater = this.activity.getLayoutInflater();

        if (reusableLinearLayout == null) {

            viewHolder = new ViewHolder();

            workingLinearLayout = inflater.inflate(R.layout.inc_signselectgriditems, null);

            viewHolder.label = (TextView) workingLinearLayout.findViewById(R.id.textpart);

            viewHolder.label.setTypeface(Fonts.quicksandFont);

            viewHolder.icon = (ImageView) workingLinearLayout.findViewById(R.id.imagepart);

            // Storing the holder lets recycled cells skip the findViewById lookups.
            workingLinearLayout.setTag(viewHolder);

        } else {

            workingLinearLayout = reusableLinearLayout;

            viewHolder = (ViewHolder) reusableLinearLayout.getTag();

        }

        viewHolder.label.setText(labels.get(position));

        viewHolder.icon.setImageResource(iconIds.get(position));

        // Example: with a screen width of 1080 and a divisor of 4.5, the icon is 240 by 240; the
        // fraction is truncated by the int cast.
        viewHolder.icon.getLayoutParams().width = (int) (ScreenMetrics.getScreenWidth() / this.sizeDivisor);

        viewHolder.icon.getLayoutParams().height = (int) (ScreenMetrics.getScreenWidth() / this.sizeDivisor);

        // keep the first holder created for each position
        if (viewHolders[position] == null) {
            // A recycled cell brings its old holder, so an entry stored here can later show
            // another position's label and icon.
            viewHolders[position] = viewHolder;
        }

        return workingLinearLayout;

    }

    public static class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

}
