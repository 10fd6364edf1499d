/*
 * Robolectric tests of a drop-down menu bar whose entries each open a panel in a card below the
 * bar. setUp builds a started activity and a menu from an attribute set that gives each part its
 * own colour and star drawables for the arrows, so any mix-up shows. Tests add entries and then
 * call tap, which clicks an entry and runs a fixed 480x800 measure and layout so list rows exist.
 * Small helpers read the card's visibility, an arrow's resource id and background colours. JUnit
 * makes a new instance for each test, so every field starts fresh.
 */
package org.cymeto.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DigDropDownMenuTest {

    private Activity activity;
    private DigDropDownMenu menu;
    /**
     * A plain TextView handed to the first entry as its content; tests watch its visibility and
     * parent.
     */
    private View panel;
    /**
     * Each listener call appends the position and then the item, so two calls give four elements
     * in that order.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before the menu is set as
        // its content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every colour differs, so if the bar, menu, card or title colours were swapped an
        // assertEquals would fail.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ddm_background, "#ff00ff00")
                .addAttribute(R.attr.ddm_menu_background, "#ff0000ff")
                .addAttribute(R.attr.ddm_content_background, "#ffffff00")
                .addAttribute(R.attr.ddm_item_title_text_color, "#ffff0000")
                .addAttribute(R.attr.ddm_item_arrow, "@android:drawable/btn_star_big_off")
                .addAttribute(R.attr.ddm_item_arrow_selected, "@android:drawable/btn_star_big_on")
                .build();
        menu = new DigDropDownMenu(activity, attrs);
        activity.setContentView(menu);
        panel = new TextView(activity);
    }

    /** One entry of each kind: a view of the caller's, one list, two linked lists. */
    private void addThreeEntries() {
        // Chaining works because addMenuItem returns the menu; positions 0, 1 and 2 are the view,
        // one list and two lists, which tap and arrow index by.
        menu.addMenuItem(new DropDownMenuItem("view", panel))
                .addMenuItem(new DropDownMenuItem("list", new Rows()))
                .addMenuItem(new DropDownMenuItem("lists", new Rows(), new Rows()));
    }

    private int card() {
        return menu.findViewById(R.id.card_view).getVisibility();
    }

    /** A list of a few rows, each a TextView. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            // The fixed count of 3 is what the getChildCount assertions expect, with rows bound as
            // "row 0" to "row 2".
            return 3;
        }
    }

    /**
     * Clicking toggles the entry open or shut. RecyclerView only creates row views during layout,
     * so the explicit measure and layout are required before rows can be counted. The returned
     * child of content_layout at the same position assumes content views keep the bar's order.
     */
    private View tap(int position) {
        menu.getMenuItemView(position).performClick();
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 800);
        return ((ViewGroup) menu.findViewById(R.id.content_layout)).getChildAt(position);
    }

    private int arrow(int position) {
        ImageView image = (ImageView) menu.getMenuItemView(position).findViewById(R.id.image);
        // The Robolectric shadow reports which resource a drawable was loaded from, so arrows are
        // compared by resource id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int color(int id) {
        // Throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) menu.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void menuFromLayoutAppliesItsAttributes() {
        menu.addMenuItem(new DropDownMenuItem("Area", new View(activity)));

        assertEquals(0xff00ff00, ((ColorDrawable) menu.getBackground()).getColor());
        assertEquals(0xff0000ff, color(R.id.menu_layout));
        assertEquals(0xffffff00, ((CardView) menu.findViewById(R.id.card_view))
                .getCardBackgroundColor().getDefaultColor());
        assertEquals(0xffff0000, menu.getMenuItemTitleView(0).getCurrentTextColor());
        assertEquals(android.R.drawable.btn_star_big_off, arrow(0));
    }

    @Test
    public void coloursNotSetFallBackToDefaults() {
        // With an empty attribute set, colours are expected to come from the default colour
        // resources, and the bar falls back to opaque white.
        menu = new DigDropDownMenu(activity, Robolectric.buildAttributeSet().build())
                .addMenuItem(new DropDownMenuItem("Area", new View(activity)));

        assertEquals(ContextCompat.getColor(activity, R.color.ddm_default_background),
                ((ColorDrawable) menu.getBackground()).getColor());
        assertEquals(0xffffffff, color(R.id.menu_layout));
        // Unlike the first test, the card colour is read here as a plain ColorDrawable background.
        assertEquals(ContextCompat.getColor(activity, R.color.ddm_default_content_background),
                color(R.id.card_view));
        assertEquals(ContextCompat.getColor(activity, R.color.ddm_default_title_text_color),
                menu.getMenuItemTitleView(0).getCurrentTextColor());
    }

    @Test
    public void menuMadeInCodeShowsItsEntry() {
        // Built without attributes, so the arrow is expected to be the platform's
        // arrow_down_float; tapping entry 1 leaves entry 0 closed with that arrow.
        menu = new DigDropDownMenu(activity)
                .addMenuItem(new DropDownMenuItem("Area", new View(activity)))
                .addMenuItem(new DropDownMenuItem("Sort", new View(activity)));
        tap(1);

        assertEquals("Area", menu.getMenuItemTitleView(0).getText().toString());
        assertEquals(android.R.drawable.arrow_down_float, arrow(0));
    }

    @Test
    public void itemsAreFoundByTheirPositionInTheBar() {
        // An empty menu is expected to give null rather than throw.
        assertNull(menu.getDropDownMenuItem(0));
        DropDownMenuItem a = new DropDownMenuItem("a", new View(activity));
        DropDownMenuItem b = new DropDownMenuItem("b", new Rows());
        DropDownMenuItem c = new DropDownMenuItem("c", new Rows(), new Rows());
        DropDownMenuItem d = new DropDownMenuItem("d", new View(activity));

        // addMenuList appends its items in list order after the existing entries, so positions run
        // 0 to 3 across all three calls.
        menu.addMenuItem(a).addMenuList(Arrays.asList(b, c)).addMenuList(Arrays.asList(d));

        assertSame(a, menu.getDropDownMenuItem(0));
        assertSame(b, menu.getDropDownMenuItem(1));
        assertSame(c, menu.getDropDownMenuItem(2));
        assertSame(d, menu.getDropDownMenuItem(3));
        assertEquals("c", menu.getMenuItemTitleView(2).getText().toString());
    }

    @Test
    public void viewPanelShowsInTheCard() {
        addThreeEntries();
        // Adding the entry is expected to hide the caller's view until the entry is opened.
        assertEquals(View.GONE, panel.getVisibility());

        assertSame(panel, tap(0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertSame(menu.findViewById(R.id.content_layout), panel.getParent());
    }

    @Test
    public void oneListLaysOutItsRows() {
        addThreeEntries();
        RecyclerView list = (RecyclerView) tap(1);

        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(3, list.getChildCount());
        assertEquals("row 2", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void twoListsLayOutTheirRows() {
        addThreeEntries();
        View lists = tap(2);

        // A two-list entry shows a layout holding level1 and level2 RecyclerViews, and each is
        // expected to lay out all three rows.
        assertEquals(3, ((ViewGroup) lists.findViewById(R.id.level1_recycler_view)).getChildCount());
        assertEquals(3, ((ViewGroup) lists.findViewById(R.id.level2_recycler_view)).getChildCount());
    }

    @Test
    public void tappingAnEntryOpensItThenClosesIt() {
        addThreeEntries();

        tap(0);
        assertEquals(View.VISIBLE, card());
        assertEquals(android.R.drawable.btn_star_big_on, arrow(0));

        // The second tap on the same entry closes it, hiding both the panel and the card and
        // restoring the unselected arrow.
        tap(0);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, card());
        assertEquals(android.R.drawable.btn_star_big_off, arrow(0));
    }

    @Test
    public void openingAnEntryClosesTheOneThatWasOpen() {
        addThreeEntries();
        tap(0);

        // Opening entry 1 while entry 0 is open is expected to hide entry 0's panel and reset its
        // arrow, while the card stays visible.
        assertEquals(View.VISIBLE, tap(1).getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, card());
        assertEquals(android.R.drawable.btn_star_big_off, arrow(0));
    }

    @Test
    public void listenerHearsOpeningAndClosing() {
        addThreeEntries();
        menu.setDigMenuItemClickListener(new OnDigMenuItemClickListener() {
            @Override
            public void onDigMenuItemClick(int position, DropDownMenuItem item) {
                heard.add(position);
                heard.add(item);
            }
        });
        tap(1);
        tap(1);

        DropDownMenuItem item = menu.getDropDownMenuItem(1);
        // The listener fires on both opening and closing, each time with the same position and
        // item.
        assertEquals(Arrays.asList(1, item, 1, item), heard);
    }

    @Test
    public void titlesAreReadAndChangedByPosition() {
        addThreeEntries();
        // setMenuItemTitle returns the menu for chaining, and the title view returned is the same
        // object as the title_text view inside the entry.
        TextView title = menu.setMenuItemTitle(1, "Price").getMenuItemTitleView(1);

        assertEquals("Price", title.getText().toString());
        assertSame(title, menu.getMenuItemView(1).findViewById(R.id.title_text));
    }

    @Test
    public void titlesPastTheLastEntryAreLeftAlone() {
        addThreeEntries();
        // Position 3 is one past the last of three entries; the call is expected not to throw and
        // to change no title.
        menu.setMenuItemTitle(3, "Price");

        assertNull(menu.getMenuItemTitleView(3));
        assertEquals("lists", menu.getMenuItemTitleView(2).getText().toString());
    }
}
