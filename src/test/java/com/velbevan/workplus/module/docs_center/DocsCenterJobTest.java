/*
 * Robolectric tests that drive the docs center's screens as a user would, then check the result
 * both on screen and on the server held in the inherited server field. Before each test, loginDemo
 * saves a login and sets the current organisation. The test then seeds items by posting straight
 * to the volume API with that token and opens the docs center through the main screen's workbench
 * card. From there each tap either changes a view or starts an intent, which the test consumes
 * from the shadow and builds into the next activity. Shared static helpers find rows by name, tap
 * bottom pop-up entries, answer dialogs and lay views out so their child positions and sizes can
 * be measured. Server-reading helpers check what the app changed, and tearDown empties the
 * app-wide stores that outlive a single test.
 */
package com.velbevan.workplus.module.docs_center;

import static com.selnotro.atwork.TestLogin.shownTexts;
import static com.selnotro.atwork.TestLogin.texts;
import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirator.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard0View;
import com.velbevan.workplus.module.docs_center.activity.DocAttrActivity;
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity;
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity;
import com.velbevan.workplus.module.docs_center.activity.DocEditHistoryActivity;
import com.velbevan.workplus.module.docs_center.activity.DocExpiringActivity;
import com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity;
import com.velbevan.workplus.module.docs_center.activity.DocRecentUseActivity;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.module.docs_center.activity.DocTransferActivity;
import com.velbevan.workplus.module.docs_center.activity.DocAddMemberActivity;
import com.velbevan.workplus.module.docs_center.activity.DocEditMemberAclActivity;
import com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.velbevan.workplus.module.docs_center.activity.DocShareActivity;
import com.velbevan.workplus.module.docs_center.activity.DocShareListActivity;
import com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity;
import com.velbevan.workplus.module.docs_center.activity.DocSearchActivity;
import com.velbevan.workplus.module.docs_center.activity.DocSettingCheckSpaceActivity;
import com.velbevan.workplus.module.docs_center.activity.DocSettingsActivity;
import com.velbevan.workplus.module.docs_center.activity.DocTrashActivity;
import com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The docs center's jobs from the app's route, against the server stand-in's volumes. */
@RunWith(RobolectricTestRunner.class)
public class DocsCenterJobTest extends StubServerTest {

    /** demo's employee id in org-demo: his own volume is named by it */
    static final String VOLUME = "e-1";

    /**
     * The Robolectric application: its shadow catches the activities the main screen starts, and
     * it gives the clipboard service and the files directory the upload tests write into.
     */
    private Application app;
    /**
     * The access token of the current login, appended as access_token to every request the helpers
     * send directly; aDocIsCopiedIntoASharedSpace replaces it with a second login's token, after
     * which all helpers act as that user.
     */
    private String token;

    /**
     * Runs before each test: the saved login and org-demo as current organisation match the
     * owner_code=org-demo that every helper URL sends, so items seeded by HTTP show up in the
     * screens the app opens.
     */
    @Before
    public void loginDemo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // saveLogin returns the token the server issued for that account; it is kept for the
        // helpers because they bypass the app's own request code.
        token = TestLogin.saveLogin("demo", "demo1234");
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org-demo");
    }

    /**
     * Runs after each test; every store cleared here is held by an app-wide singleton or database,
     * so without it a later test could see another's transfers, picked docs or domain settings and
     * its size or count assertions would fail.
     */
    @After
    public void tearDown() {
        // the transfers are kept in the app's database, which outlives a test
        com.prirator.data.DocTransferDao transfers = com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao();
        // The done list is copied into a new ArrayList so adding the upload and download lists
        // touches only this copy and not the list the DAO returned.
        List<com.prirator.model.DocTransfer> kept = new ArrayList<>(transfers.queryTransferDoneList());
        kept.addAll(transfers.queryUploadTransferList());
        kept.addAll(transfers.queryDownloadTransferList());
        // Each record is deleted by its transfer id; afterwards the done, upload and download
        // queries start empty, which the tests that assert exactly one done transfer or an empty
        // uploading tab depend on.
        for (com.prirator.model.DocTransfer transfer : kept) {
            transfers.deleteTransferRecode(transfer.getTransferId());
        }
        // and the lists of the transfer screens are kept by the repositories
        com.prirator.repository.RepositoryManager.Companion.getInstance().clear();
        // Clears the docs picked for sending; aDocPickedFromTheDocsCenterGoesWithANewBing asserts
        // their count goes from 0 to exactly 1.
        com.prirator.SendDocsManager.Companion.getInstance().clear();
        com.selnotro.atwork.manager.BingManager.getInstance().clear();
        // the domain's settings are kept by the app: none of a test's own stays
        com.selnotro.atwork.stubserver.DocsEndpoints.setOnlyOfficeUrl(server, null);
        com.selnotro.atwork.infrastructure.manager.DomainSettingsManager.getInstance().syncDomainSettings(app);
    }

    /** an item made in demo's volume on the server, its id */
    String create(String parentId, String name, boolean dir) throws Exception {
        // is_dir is 1 for a folder and 0 for a file; volume_type and owner_code name demo's own
        // employee volume in org-demo, the same pair every other helper sends.
        String url = server.apiUrl() + "volumes/" + VOLUME + "?ops=create&is_dir=" + (dir ? 1 : 0)
                + "&volume_type=employee&owner_code=org-demo&access_token=" + token;
        // The body is built by string concatenation, so name and parentId must hold no quote or
        // backslash; the tests pass an empty parentId for the volume's top level.
        JSONObject answer = new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(url,
                "{\"name\":\"" + name + "\",\"parent_id\":\"" + parentId + "\"}").result);
        // The server answers with the new item under result; a missing id throws JSONException and
        // fails the calling test.
        return answer.getJSONObject("result").getString("id");
    }

    /** a file of that many bytes made in demo's volume on the server, its id */
    String createFile(String parentId, String name, long size) throws Exception {
        // Same request as create with is_dir fixed at 0; only the size field differs.
        String url = server.apiUrl() + "volumes/" + VOLUME + "?ops=create&is_dir=0"
                + "&volume_type=employee&owner_code=org-demo&access_token=" + token;
        // The body declares a size but no bytes are sent, so the item has a size the screens can
        // total (3000 + 5000 = 8000 in theSettingsShowTheSpaceMyDocsTake) while its content stays
        // absent.
        JSONObject answer = new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(url,
                "{\"name\":\"" + name + "\",\"parent_id\":\"" + parentId + "\",\"size\":" + size + "}").result);
        return answer.getJSONObject("result").getString("id");
    }

    /**
     * The display names of the rows the list has as child views, in the order TestLogin.texts
     * gives them; rows not laid out as children are not included.
     */
    static List<String> names(RecyclerView list) {
        return texts(list, R.id.tv_docs_name);
    }

    /**
     * the docs center as the program opens it: the main screen's workbench card "Tools" lists the
     * organisation's Docs app, whose main page is the route workplus://docs-center
     */
    Activity openDocsCenter() throws InterruptedException {
        // setup() takes the main activity through create, start and resume, so the card below gets
        // a live context and can load its apps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card is added to the content view so it is attached to a window; clicks and intents
        // started from it then go through the main activity.
        WorkbenchListCard0View tools = new WorkbenchListCard0View(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(tools);
        tools.refresh(new WorkbenchListTypeCard(103, "LIST_0", "Tools", 5));
        RecyclerView apps = tools.findViewById(com.selnotro.atwork.R.id.rvList);
        // The card fills its list asynchronously after refresh; waiting for a non-empty adapter
        // keeps the layout below from running on an empty list.
        waitFor(1500, () -> null != apps.getAdapter() && 0 < apps.getAdapter().getItemCount());
        // A RecyclerView creates its child views only during layout, so it is measured at 720
        // pixels wide (up to 4000 tall) and laid out before getChildAt(0) is read.
        apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        apps.layout(0, 0, 720, apps.getMeasuredHeight());
        assertEquals("Docs", ((TextView) apps.getChildAt(0).findViewById(com.selnotro.atwork.R.id.tvTitle)).getText().toString());
        apps.getChildAt(0).performClick();
        // peek only looks at the next started intent; getNextStartedActivity below consumes it, so
        // a later check sees only intents started after this one.
        waitFor(1500, () -> null != shadowOf(app).peekNextStartedActivity());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DocsCenterActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built with the very intent the tap started, so it receives whatever
        // extras the route put there.
        return Robolectric.buildActivity(DocsCenterActivity.class, open).setup().get();
    }

    /** the row of that name in the list */
    static View row(RecyclerView list, String name) {
        // The index in names is used as a child index: with names [Plans, budget.txt, notes.txt],
        // row(list, "notes.txt") gives child 2; this holds only while every row is a laid-out
        // child in name order.
        int i = names(list).indexOf(name);
        assertTrue(name + " in " + names(list), i >= 0);
        return list.getChildAt(i);
    }

    /** the docs center's "my docs" page, turned to */
    static RecyclerView myDocs(FragmentActivity center) {
        ((ViewPager) center.findViewById(R.id.vp_docs)).setCurrentItem(1);
        // Page 1 of the pager is My docs; the tests use page 0 for recent and favourite docs and
        // page 2 for the shared spaces.
        return center.findViewById(R.id.rv_my_doc);
    }

    /** taps the entry of that text in the "more" pop-up of the named row */
    static void pickFromMore(FragmentActivity activity, RecyclerView list, String name, String text) throws InterruptedException {
        // The row's more icon opens a bottom pop-up fragment asynchronously, so the tap is
        // followed by a wait until popUpShown finds one before the entry is looked for.
        row(list, name).findViewById(R.id.iv_docs_more).performClick();
        waitFor(1500, () -> popUpShown(activity.getSupportFragmentManager().getFragments()));
        pick(activity, text);
    }

    /** taps the entry of that text in the bottom pop-up of the activity or one of its fragments */
    public static void pick(FragmentActivity activity, String text) {
        // Idling the main looper first lets pending fragment transactions commit, so a pop-up
        // opened by the last tap is present in the fragment manager when searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Collects every entry label met on the way, so a failure message lists what the pop-up
        // did offer.
        List<String> seen = new ArrayList<>();
        if (!pick(activity.getSupportFragmentManager().getFragments(), text, seen)) {
            throw new AssertionError("no pop-up entry " + text + " in " + seen);
        }
    }

    /**
     * Depth-first over fragments and their child fragments: in each added WorkplusBottomPopDialog
     * with a view, the entries of ll_bottom_pop_items are read in order and the first whose text
     * equals the target is tapped. Passing an empty target taps nothing as long as no entry has
     * empty text, and leaves all labels in seen; the tests use that to read a pop-up's entries.
     */
    private static boolean pick(List<Fragment> fragments, String text, List<String> seen) {
        for (Fragment fragment : fragments) {
            // A dialog fragment that is not added or has no view yet holds no entries to read, so
            // it is skipped.
            if (fragment instanceof WorkplusBottomPopDialog && fragment.isAdded() && null != fragment.getView()) {
                ViewGroup items = fragment.requireView().findViewById(R.id.ll_bottom_pop_items);
                for (int i = 0; i < items.getChildCount(); i++) {
                    // The label is recorded before the comparison, so seen also holds the entry
                    // that was tapped.
                    seen.add(((TextView) items.getChildAt(i)).getText().toString());
                    if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                        items.getChildAt(i).performClick();
                        // Idling after the click runs what the click posts, so the caller sees its
                        // effects at once.
                        shadowOf(Looper.getMainLooper()).idle();
                        return true;
                    }
                }
            }
            // Child fragments are searched only under added fragments, since
            // getChildFragmentManager throws IllegalStateException on a fragment that is not
            // attached.
            if (fragment.isAdded() && pick(fragment.getChildFragmentManager().getFragments(), text, seen)) {
                return true;
            }
        }
        return false;
    }

    /** whether a bottom pop-up shows among these fragments or their children */
    public static boolean popUpShown(List<Fragment> fragments) {
        // Because && binds tighter than ||, a fragment matches either as an added bottom pop-up
        // with a view, or as an added fragment with such a pop-up somewhere among its children.
        for (Fragment fragment : fragments) {
            if (fragment instanceof WorkplusBottomPopDialog && fragment.isAdded() && null != fragment.getView()
                    || fragment.isAdded() && popUpShown(fragment.getChildFragmentManager().getFragments())) {
                return true;
            }
        }
        return false;
    }

    /** confirms the simple alert dialog that is showing */
    public static void confirm() {
        // The looper is idled so a dialog the last tap asked for is showing before the search.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        // All shown dialogs are scanned without stopping, so the last showing one with a
        // tv_bright_color button wins; one such dialog must be showing, as the click below
        // dereferences the result.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && null != shown.findViewById(R.id.tv_bright_color)) {
                dialog = shown;
            }
        }
        dialog.findViewById(R.id.tv_bright_color).performClick();
        // Idling after the click runs the confirmed action's posted work before the caller checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the item's fields as the server holds them, found by name in the folder (null: not listed) */
    JSONObject listed(String parentId, String name) throws Exception {
        // Lists the folder's children straight from the server with the current token; an empty
        // parentId lists the volume's top level.
        JSONObject result = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "volumes/" + VOLUME
                + "?parent_id=" + parentId + "&access_token=" + token).result).getJSONObject("result");
        org.json.JSONArray records = result.getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            // Matches on display_name, so the first record with that name is returned and a later
            // duplicate is never seen.
            if (name.equals(records.getJSONObject(i).getString("display_name"))) {
                return records.getJSONObject(i);
            }
        }
        // Null means no record of that name in this folder, which the tests use to prove a move,
        // delete or refusal on the server.
        return null;
    }

    /** types the name into the input dialog that is showing and confirms it */
    static void answer(String name) {
        // Idles first so the input dialog the last tap opened is showing; like confirm, the last
        // showing dialog with et_input_content is used and one must exist.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && null != shown.findViewById(R.id.et_input_content)) {
                dialog = shown;
            }
        }
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText(name);
        // The text is set before the confirm button is tapped, which reads it; no idle follows, so
        // callers wait for the result themselves.
        dialog.findViewById(R.id.tv_bright_color).performClick();
    }

    /** lays the activity out on a phone's screen, 360 by 1280 (mdpi: 360dp wide) */
    static void layOut(Activity activity) {
        // The decor view is laid out rather than a single view, so every view in the window gets
        // real positions and sizes for the width checks.
        View screen = activity.getWindow().getDecorView();
        // Both dimensions are EXACTLY, so the window is 360 by 1280 pixels whatever its content
        // asks for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 1280);
    }

    /**
     * fails unless the words shown in the bar stand apart in one row within it: each begins some pixels after the one
     * before it ends, and ends inside the bar; the words, left to right, each followed by '|'
     */
    public static String assertWordsApart(ViewGroup bar) {
        // Each entry is {left, right, text}: left and right are pixels in the bar's own
        // coordinates.
        List<Object[]> words = new ArrayList<>();
        collectWords(bar, bar, words);
        // Sorting by left edge puts the words in reading order before neighbours are compared; the
        // cast subtraction suits pixel values.
        words.sort((a, b) -> (int) a[0] - (int) b[0]);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            // The check holds when each word starts at least 4 pixels after the previous word's
            // right end and its own right end lies within the bar's width. For example, words at
            // [10, 50] and [56, 90] in a 360-pixel bar pass (50 + 4 = 54 ≤ 56), while a second
            // word starting at 52 fails.
            assertTrue(shownTexts(bar) + " at " + words.get(i)[0], (0 == i || (int) words.get(i - 1)[1] + 4 <= (int) words.get(i)[0])
                    && (int) words.get(i)[1] <= bar.getWidth());
            // The result joins the words with a trailing '|', so a bar showing only Delete gives
            // "Delete|".
            shown.append(words.get(i)[2]).append('|');
        }
        return shown.toString();
    }

    /**
     * Walks the view tree under bar and records only TextViews that are shown and hold text;
     * hidden or empty labels are neither checked nor returned.
     */
    private static void collectWords(ViewGroup bar, View view, List<Object[]> words) {
        if (view instanceof TextView && view.isShown() && 0 < ((TextView) view).getText().length()) {
            android.graphics.Rect at = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
            // Turns the view's own rectangle into bar coordinates, so words nested in different
            // child layouts can be compared on one axis.
            bar.offsetDescendantRectToMyCoords(view, at);
            // Adding the total left padding moves the start to where the text is drawn rather than
            // the view's edge, e.g. a view at 100 with 12 pixels of padding gives 112.
            int left = at.left + ((TextView) view).getTotalPaddingLeft();
            String text = ((TextView) view).getText().toString();
            // The right end is the drawn text's width from its start, not the view's width, so a
            // wide view with a short word does not count as crowding its neighbour.
            words.add(new Object[]{left, left + (int) ((TextView) view).getPaint().measureText(text), text});
        }
        // The loop runs only for ViewGroups, so a TextView ends the descent after being recorded.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectWords(bar, ((ViewGroup) view).getChildAt(i), words);
        }
    }

    /**
     * Seeds three items at the top of demo's volume, a file inside Plans and a file in the seeded
     * share space, then checks listing, labels, sorting, the more pop-up, select mode, browsing
     * into a folder, making and deleting there, the spaces tab, favourites, the copy picker and
     * search.
     */
    @Test
    public void theDocsCenterListsMyDocsAFolderIsBrowsedAndAFolderMadeInIt() throws Exception {
        // The folder's id is kept so the server can later be asked for its children directly.
        String plans = create("", "Plans", true);
        create(plans, "draft.txt", false);
        create("", "budget.txt", false);
        create("", "notes.txt", false);
        // a doc in the seeded share space demo is a member of
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "volumes/vol-team?ops=create&is_dir=0&volume_type=custom&owner_code=org-demo&access_token="
                + token, "{\"name\":\"agenda.txt\",\"parent_id\":\"\"}");
        Activity center = openDocsCenter();
        ((ViewPager) center.findViewById(R.id.vp_docs)).setCurrentItem(1);
        RecyclerView myDocs = center.findViewById(R.id.rv_my_doc);
        // Three items lie at the top of demo's volume (Plans, budget.txt, notes.txt); draft.txt is
        // inside Plans and agenda.txt in the share space, so neither is counted.
        waitFor(1500, () -> names(myDocs).size() >= 3);
        // The test expects the folder at the head of the list before any sort is chosen.
        assertEquals("Plans", names(myDocs).get(0));
        // a row names its owner
        assertTrue(shownTexts(row(myDocs, "notes.txt")), shownTexts(row(myDocs, "notes.txt")).contains(" · Demo User "));
        // the title bar's back, transfer list and "more", the page's search, select, filter, sort and
        // space settings, the add button and a row's "more" show with their words and can be tapped
        View page = (View) myDocs.getParent();
        // Pairs each control's view id with the string resource it must show as its word.
        int[][] words = {{R.id.title_bar_common_back, R.string.control_back}, {R.id.iv_doc_transfer_list, R.string.docs_transfer_list},
                {R.id.iv_doc_more, R.string.more}, {R.id.iv_search, R.string.action_search}, {R.id.cb_select_mode, R.string.multi_select},
                {R.id.cb_filter_mode, R.string.control_filter}, {R.id.tv_sort, R.string.docs_sort_by_time},
                {R.id.tv_switcher_title, R.string.control_space_settings}, {R.id.fab_doc, R.string.common_add}};
        for (int[] control : words) {
            // Controls are looked for in the page first and in the whole activity otherwise, since
            // the title bar's icons sit outside the page.
            View shown = null != page.findViewById(control[0]) ? page.findViewById(control[0]) : center.findViewById(control[0]);
            TestLogin.assertShowsWord(shown, center.getString(control[1]));
        }
        TestLogin.assertShowsWord(row(myDocs, "Plans").findViewById(R.id.iv_docs_more), center.getString(R.string.more));
        // sorted by name: the folder first, then the files by their names
        page.findViewById(R.id.tv_sort).performClick();
        // After the sort control is tapped, the by-name entry is chosen from the pop-up it opens.
        pick((FragmentActivity) center, center.getString(R.string.docs_sort_by_name));
        waitFor(1500, () -> java.util.Arrays.asList("Plans", "budget.txt", "notes.txt").equals(names(myDocs)));
        assertEquals(java.util.Arrays.asList("Plans", "budget.txt", "notes.txt"), names(myDocs));
        // a doc's "more" entries read as words
        row(myDocs, "notes.txt").findViewById(R.id.iv_docs_more).performClick();
        // The pop-up is opened here but read rather than tapped: the empty target below only
        // collects the labels.
        waitFor(1500, () -> popUpShown(((FragmentActivity) center).getSupportFragmentManager().getFragments()));
        List<String> entries = new ArrayList<>();
        pick(((FragmentActivity) center).getSupportFragmentManager().getFragments(), "", entries);
        assertTrue(entries.toString(), entries.containsAll(java.util.Arrays.asList("Download", "Send a copy", "Add to favorites", "Rename", "Send link", "Share", "Properties", "Members")));
        // notes.txt is marked favourite here; the Recent and favorite tab is expected to list it
        // further down.
        pick((FragmentActivity) center, center.getString(R.string.doc_more_item_favorite));
        // two docs ticked in select mode show the select bar: its entries in one row, their words apart
        page.findViewById(R.id.cb_select_mode).performClick();
        // With select mode on, tapping rows ticks them instead of opening them.
        row(myDocs, "notes.txt").performClick();
        row(myDocs, "budget.txt").performClick();
        ViewGroup bar = page.findViewById(R.id.view_more_function);
        waitFor(1500, () -> View.VISIBLE == bar.getVisibility());
        // The window is laid out first, since the word positions assertWordsApart reads are zero
        // until a layout has run.
        layOut(center);
        assertEquals("Delete|", assertWordsApart(bar));
        // Select mode is switched off again so the following tap on Plans opens the folder rather
        // than ticking it.
        page.findViewById(R.id.cb_select_mode).performClick();
        row(myDocs, "Plans").performClick();
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocDirActivity.class.getName(), open.getComponent().getClassName());

        // The folder screen is built from the intent the tap started, so it shows the folder that
        // intent names.
        FragmentActivity dir = Robolectric.buildActivity(DocDirActivity.class, open).setup().get();
        RecyclerView inPlans = dir.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(inPlans).contains("draft.txt"));
        assertEquals("Plans", ((TextView) dir.findViewById(R.id.title_bar_common_title)).getText().toString());
        // Inside a folder, the transfer list is shown in the title bar's right icon with its word.
        TestLogin.assertShowsWord(dir.findViewById(R.id.iv_compat_right_icon), dir.getString(R.string.docs_transfer_list));

        // The add button's pop-up offers a new folder; answer types the name into the input dialog
        // and confirms it.
        dir.findViewById(R.id.fab_doc).performClick();
        pick(dir, dir.getString(R.string.docs_new_folder));
        answer("Drafts");
        waitFor(1500, () -> names(inPlans).contains("Drafts"));
        assertTrue(names(inPlans).contains("Drafts"));
        // the new folder opens empty, saying so
        row(inPlans, "Drafts").performClick();
        // started waits for the intent the row tap started, checks its class and builds the screen
        // from it.
        FragmentActivity drafts = started(dir, DocDirActivity.class);
        waitFor(1500, () -> drafts.findViewById(R.id.tv_no_docs).isShown());
        TestLogin.assertShowsWord(drafts.findViewById(R.id.tv_no_docs), drafts.getString(R.string.doc_no_file));

        // a harmless mistake: the name is taken in this folder; the server refuses it and the list keeps one
        dir.findViewById(R.id.fab_doc).performClick();
        // A folder named like the existing file draft.txt is asked for; the server is expected to
        // refuse, shown by a toast.
        pick(dir, dir.getString(R.string.docs_new_folder));
        answer("draft.txt");
        waitFor(1500, () -> null != ShadowToast.getLatestToast());
        // Exactly one draft.txt row remains: the refused folder was not added to the list.
        assertEquals(1, names(inPlans).stream().filter("draft.txt"::equals).count());
        JSONObject listed = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "volumes/" + VOLUME
                + "?parent_id=" + plans + "&access_token=" + token).result);
        // The server's count for Plans is 2 (draft.txt and Drafts), so the refused name made
        // nothing on the server either.
        assertEquals(2, listed.getJSONObject("result").getInt("total_count"));
        // in the folder too
        dir.findViewById(R.id.cb_select_mode).performClick();
        // Select mode in the folder screen ticks draft.txt and Drafts for the same bar check as at
        // the top level.
        row(inPlans, "draft.txt").performClick();
        row(inPlans, "Drafts").performClick();
        ViewGroup dirBar = dir.findViewById(R.id.view_more_function);
        waitFor(1500, () -> View.VISIBLE == dirBar.getVisibility());
        layOut(dir);
        assertEquals("Delete|", assertWordsApart(dirBar));
        // Delete, its confirm saying what it does, confirmed, deletes both
        dir.findViewById(R.id.tv_delete).performClick();
        // Idled so the confirm dialog is showing before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete the chosen files and folders? They move to the trash; those already in the trash are gone for good.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // confirm taps the dialog's bright button; both items then leave the list and the server.
        confirm();
        waitFor(1500, () -> !names(inPlans).contains("draft.txt") && !names(inPlans).contains("Drafts"));
        assertTrue(null == listed(plans, "draft.txt") && null == listed(plans, "Drafts"));

        // the shared-spaces tab lists the share space; it opens with its docs
        ((ViewPager) center.findViewById(R.id.vp_docs)).setCurrentItem(2);
        // Page 2 holds the shared spaces as an expandable list; its child rows carry the space
        // names.
        RecyclerView spaces = center.findViewById(R.id.rv_expandable_list);
        waitFor(1500, () -> texts(spaces, R.id.tv_child_name).contains("Team space"));
        assertEquals(java.util.Collections.singletonList("Team space"), texts(spaces, R.id.tv_child_name));
        // with no Select and no "No file" over the spaces
        assertTrue(!((View) spaces.getParent()).findViewById(R.id.cb_select_mode).isShown() && !((View) spaces.getParent()).findViewById(R.id.tv_no_docs).isShown());
        // Child 0 is the only space listed, as asserted above.
        spaces.getChildAt(0).performClick();
        FragmentActivity team = started(center, DocDirActivity.class);
        RecyclerView teamDocs = team.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(teamDocs).contains("agenda.txt"));
        assertEquals(java.util.Collections.singletonList("agenda.txt"), names(teamDocs));
        assertEquals("Team space", ((TextView) team.findViewById(R.id.title_bar_common_title)).getText().toString());
        TestLogin.assertShowsWord(team.findViewById(R.id.iv_compat_right_icon), team.getString(R.string.docs_transfer_list));

        // the Recent and favorite tab shows no Select; the favourite opens from it
        ((ViewPager) center.findViewById(R.id.vp_docs)).setCurrentItem(0);
        // Page 0 holds the recent and favourite docs; notes.txt appears here because it was marked
        // favourite earlier.
        RecyclerView favorites = center.findViewById(R.id.rv_favorite);
        waitFor(1500, () -> names(favorites).contains("notes.txt"));
        assertTrue(!((View) favorites.getParent()).findViewById(R.id.cb_select_mode).isShown());
        // its row follows the recent docs' header
        favorites.findViewHolderForAdapterPosition(1 + names(favorites).indexOf("notes.txt")).itemView.performClick();
        // The adapter position is one more than the name's index, because position 0 holds the
        // recent docs' header; e.g. notes.txt first among the names is at position 1. A file row
        // opens the detail screen.
        started(center, DocDetailActivity.class);
        // the copy picker's spaces tab lists the spaces with no Selected/Send and no "No file"
        pickFromMore((FragmentActivity) center, myDocs, "notes.txt", center.getString(R.string.doc_copy));
        // Copy opens the picker screen; its pager's page 1 lists the spaces.
        FragmentActivity copy = started(center, DocOpsActivity.class);
        ((ViewPager) copy.findViewById(R.id.vp_docs)).setCurrentItem(1);
        RecyclerView copyTo = copy.findViewById(R.id.rv_expandable_list);
        waitFor(1500, () -> texts(copyTo, R.id.tv_child_name).contains("Team space"));
        assertTrue(!((View) copyTo.getParent()).findViewById(R.id.select_doc_send_layout).isShown() && !((View) copyTo.getParent()).findViewById(R.id.tv_no_docs).isShown());
        // the search lists its results with no Select
        page.findViewById(R.id.iv_search).performClick();
        // The search opened from the My docs page; the key is set and sent with an Enter key-up,
        // as the keyboard would send it.
        FragmentActivity search = started(center, DocSearchActivity.class);
        ((EditText) search.findViewById(R.id.title_bar_chat_search_key)).setText("notes");
        // The key event is dispatched to the field itself, so the field's own key handling starts
        // the search.
        search.findViewById(R.id.title_bar_chat_search_key).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        waitFor(1500, () -> names(search.findViewById(R.id.rv_doc_search_history)).contains("notes.txt"));
        assertTrue(!search.findViewById(R.id.cb_select_mode).isShown());
    }

    @Test
    public void aDocIsRenamedMovedPutInTheTrashRestoredAndAnotherPurged() throws Exception {
        create("", "Plans", true);
        // The id is kept to show that rename and move keep the same item rather than making a new
        // one.
        String notes = create("", "notes.txt", false);
        // Given declared sizes, so the trash rows have sizes to show (2048 bytes for old.txt).
        createFile("", "old.txt", 2048);
        createFile("", "older.txt", 4096);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).size() >= 4);

        // rename from the row's "more" pop-up
        pickFromMore(center, myDocs, "notes.txt", center.getString(R.string.doc_more_item_rename));
        // The rename dialog is answered with the new name and confirmed.
        answer("memo.txt");
        waitFor(1500, () -> names(myDocs).contains("memo.txt"));
        assertTrue(names(myDocs).toString(), names(myDocs).contains("memo.txt") && !names(myDocs).contains("notes.txt"));
        // The server lists memo.txt at the top under the same id notes.txt had.
        assertEquals(notes, listed("", "memo.txt").getString("id"));

        // a harmless mistake: a name the folder holds already is refused and the doc keeps its name
        pickFromMore(center, myDocs, "memo.txt", center.getString(R.string.doc_more_item_rename));
        // Plans is already a folder at the top, so this rename is expected to be refused with a
        // toast.
        answer("Plans");
        waitFor(1500, () -> null != ShadowToast.getLatestToast());
        // The id still answers to memo.txt, so the refused rename changed nothing on the server.
        assertEquals(notes, listed("", "memo.txt").getString("id"));

        // moved into a folder: the move screen lists the volume, a folder opens, "move here"
        pickFromMore(center, myDocs, "memo.txt", center.getString(R.string.docs_move));
        // The move entry starts the operations screen synchronously, so the intent is read without
        // waiting.
        Intent move = shadowOf(center).getNextStartedActivity();
        assertEquals(DocOpsActivity.class.getName(), move.getComponent().getClassName());
        FragmentActivity ops = Robolectric.buildActivity(DocOpsActivity.class, move).setup().get();
        RecyclerView targets = ops.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(targets).contains("Plans"));
        row(targets, "Plans").performClick();
        waitFor(1500, () -> null != shadowOf(ops).peekNextStartedActivity());
        Intent into = shadowOf(ops).getNextStartedActivity();
        assertEquals(DocDirActivity.class.getName(), into.getComponent().getClassName());
        // The folder screen opened from the move screen shows the move-here button once the folder
        // is loaded.
        FragmentActivity plans = Robolectric.buildActivity(DocDirActivity.class, into).setup().get();
        View moveHere = plans.findViewById(R.id.tv_move);
        waitFor(1500, () -> View.VISIBLE == moveHere.getVisibility());
        // moving, the folder offers no transfer list, nor its word
        assertTrue(!plans.findViewById(R.id.iv_compat_right_icon).isShown()
                && !shownTexts(plans.findViewById(R.id.right_compat_view)).contains(plans.getString(R.string.docs_transfer_list)));
        // Only in move mode does the folder hide its transfer list icon and word; tapping move
        // here finishes the folder screen when the move is done.
        moveHere.performClick();
        waitFor(1500, plans::isFinishing);
        // memo.txt is gone from the top and found under Plans' id with its old id, so it was
        // moved, not copied.
        assertTrue(null == listed("", "memo.txt"));
        assertEquals(notes, listed(listed("", "Plans").getString("id"), "memo.txt").getString("id"));

        // two docs deleted to the trash
        for (String name : new String[]{"old.txt", "older.txt"}) {
            // Each delete goes through the row's pop-up and the confirm dialog; the loop checks
            // one name at a time so the second delete sees the first already gone.
            pickFromMore(center, myDocs, name, center.getString(R.string.docs_delete));
            confirm();
            waitFor(1500, () -> !names(myDocs).contains(name));
            assertTrue(null == listed("", name));
        }

        // the trash, from the docs center's "more" menu: one restored, the other purged
        center.findViewById(R.id.iv_doc_more).performClick();
        // The docs center's more icon opens a popup menu; its shadow's listener is called with
        // item 0 as a tap would, which the test expects to open the trash.
        org.robolectric.shadows.ShadowPopupMenu menu = shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu());
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        menu.getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocTrashActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity trash = Robolectric.buildActivity(DocTrashActivity.class, open).setup().get();
        // The trash screen's title is the same text as the menu item that opened it.
        assertEquals(popup.getMenu().getItem(0).getTitle().toString(), ((TextView) trash.findViewById(R.id.title_bar_common_title)).getText().toString());
        RecyclerView trashed = trash.findViewById(R.id.rv_doc_trash);
        waitFor(1500, () -> names(trashed).size() >= 2);
        // Both lists are sorted before comparing, so the trash may list its rows in any order.
        assertEquals(java.util.Arrays.asList("older.txt", "old.txt").stream().sorted().collect(java.util.stream.Collectors.toList()),
                names(trashed).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // each with its size and owner; kept for ever, with no expiry tip
        assertTrue(shownTexts(row(trashed, "old.txt")), shownTexts(row(trashed, "old.txt")).contains(com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(2048) + " · Demo User "));
        assertEquals(View.GONE, row(trashed, "old.txt").findViewById(R.id.tv_overdue_tip).getVisibility());

        // The restore entry takes old.txt out of the trash and back into the volume's top level.
        pickFromMore(trash, trashed, "old.txt", trash.getString(R.string.doc_reverse));
        waitFor(1500, () -> !names(trashed).contains("old.txt"));
        assertEquals(java.util.Collections.singletonList("older.txt"), names(trashed));
        assertTrue(null != listed("", "old.txt"));

        // The purge entry asks for confirmation; after it the trash is empty.
        pickFromMore(trash, trashed, "older.txt", trash.getString(R.string.doc_delete_complete));
        confirm();
        // the trash is empty now: the list gives way to the "no docs" text
        View noDocs = trash.findViewById(R.id.tv_no_docs);
        // With no rows left, the trash screen shows its no-docs text in place of the list.
        waitFor(1500, () -> View.VISIBLE == noDocs.getVisibility());
        layOut(trash);
        TestLogin.assertShowsWord(noDocs, trash.getString(R.string.doc_no_file));
        String trashList = HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl()
                + "volumes/trashes?owner_code=org-demo&access_token=" + token).result;
        // The server's trash list for org-demo holds nothing, so the purge reached the server.
        assertEquals(0, new JSONObject(trashList).getJSONArray("result").length());

        // back in the docs center, My docs shows the restored doc again
        trash.finish();
        // Finishing the trash and handing its result to the docs center as the platform would
        // makes the center refresh My docs.
        shadowOf(center).receiveResult(open, shadowOf(trash).getResultCode(), shadowOf(trash).getResultIntent());
        waitFor(1500, () -> names(myDocs).contains("old.txt"));
        // The restored file is back and the purged one is not.
        assertTrue(names(myDocs).toString(), names(myDocs).contains("old.txt") && !names(myDocs).contains("older.txt"));
    }

    @Test
    public void docsAreSearchedFromMyDocs() throws Exception {
        String plans = create("", "Plans", true);
        // This file sits inside Plans, so finding it shows the search covers the whole volume, not
        // just the top level.
        create(plans, "plan-2027.txt", false);
        create("", "plan-2026.txt", false);
        create("", "notes.txt", false);
        create("", "sale 50% off.txt", false);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).size() >= 3);

        View myDocsTab = (View) myDocs.getParent();
        // The search icon sits in a layout above the list, so the walk climbs parents from the
        // list until one contains it.
        while (null == myDocsTab.findViewById(R.id.iv_search)) {
            myDocsTab = (View) myDocsTab.getParent();
        }
        myDocsTab.findViewById(R.id.iv_search).performClick();
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocSearchActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity search = Robolectric.buildActivity(DocSearchActivity.class, open).setup().get();
        EditText key = search.findViewById(R.id.title_bar_chat_search_key);
        RecyclerView found = search.findViewById(R.id.rv_doc_search_history);

        key.setText("plan");
        // Enter on key-up starts the search, as in the first test.
        key.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        // the whole volume is searched: the file in the folder is found too
        waitFor(1500, () -> names(found).size() >= 3);
        // "plan" matches Plans, plan-2026.txt and plan-2027.txt but not notes.txt or the sale
        // file; sets are compared, so order does not matter.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("Plans", "plan-2026.txt", "plan-2027.txt")),
                new java.util.TreeSet<>(names(found)));

        // a word with a space and a percent sign
        key.setText("50% off");
        // A key holding a space and a percent sign must reach the server unchanged to match
        // exactly that one name.
        key.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        waitFor(1500, () -> names(found).contains("sale 50% off.txt"));
        assertEquals(java.util.Collections.singletonList("sale 50% off.txt"), names(found));

        // a harmless mistake: a word no doc holds gives the "no docs" view
        key.setText("budget");
        // No doc's name holds "budget", so the search screen shows its no-docs text and hides the
        // list.
        key.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        View none = search.findViewById(R.id.tv_no_docs);
        waitFor(1500, () -> View.VISIBLE == none.getVisibility());
        // Laid out so assertShowsWord can measure the shown text.
        layOut(search);
        TestLogin.assertShowsWord(none, search.getString(R.string.doc_no_file));
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void theSettingsShowTheSpaceMyDocsTake() throws Exception {
        createFile("", "a.bin", 3000);
        // The folder is made inline and its id passed straight on as the parent of b.bin.
        createFile(create("", "Plans", true), "b.bin", 5000);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        center.findViewById(R.id.iv_doc_more).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 3 of the docs center's more menu is expected to open the docs settings.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(3));
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocSettingsActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity settings = Robolectric.buildActivity(DocSettingsActivity.class, open).setup().get();

        settings.findViewById(R.id.tv_check_space).performClick();
        Intent check = shadowOf(settings).getNextStartedActivity();
        assertEquals(DocSettingCheckSpaceActivity.class.getName(), check.getComponent().getClassName());
        FragmentActivity space = Robolectric.buildActivity(DocSettingCheckSpaceActivity.class, check).setup().get();
        RecyclerView volumes = space.findViewById(R.id.rv_space_used_list);
        // The expected row reads the formatted 8000 bytes, " / ", and the formatted 10 × 1024 ×
        // 1024 × 1024 = 10,737,418,240 bytes.
        String used = com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(8000) + " / "
                + com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(10L * 1024 * 1024 * 1024);
        waitFor(1500, () -> volumeSizes(volumes).contains(used));
        // Exactly one volume row is shown, so the space list is expected to hold only demo's own
        // volume.
        assertEquals(java.util.Collections.singletonList(used), volumeSizes(volumes));
    }

    @Test
    public void theSpaceCheckKeepsItsListWhenTheScreenTurns() throws Exception {
        createFile("", "a.bin", 3000);
        org.robolectric.android.controller.ActivityController<DocSettingCheckSpaceActivity> space =
                Robolectric.buildActivity(DocSettingCheckSpaceActivity.class, new Intent(app, DocSettingCheckSpaceActivity.class)).setup();
        // recreate destroys the activity and builds a new one through the saved-state path, so the
        // list checked below belongs to the new instance.
        space.recreate();
        RecyclerView volumes = space.get().findViewById(R.id.rv_space_used_list);
        String used = com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(3000) + " / "
                + com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(10L * 1024 * 1024 * 1024);
        waitFor(1500, () -> volumeSizes(volumes).contains(used));
        assertEquals(java.util.Collections.singletonList(used), volumeSizes(volumes));
    }

    /** the "used / max" texts of the space list */
    static List<String> volumeSizes(RecyclerView list) {
        // The list is laid out at 720 by 4000 pixels so its rows exist as children before their
        // texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView size = list.getChildAt(i).findViewById(R.id.tv_volume_size);
            // Rows without a tv_volume_size view are skipped, so other row types in the list add
            // nothing.
            if (null != size) {
                sizes.add(size.getText().toString());
            }
        }
        return sizes;
    }

    @Test
    public void aDocIsSharedListedAmongTheSharesAndItsShareEnded() throws Exception {
        // Ten bytes in UTF-8; the download below must give back exactly these.
        byte[] content = "Q3 figures".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        upload("report.txt", content);
        // A second doc with the same bytes, used for the no-download share at the end.
        upload("draft.txt", content);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("report.txt"));

        pickFromMore(center, myDocs, "report.txt", center.getString(R.string.doc_more_item_share));
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocShareActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity share = Robolectric.buildActivity(DocShareActivity.class, open).setup().get();
        // the link opens once
        share.findViewById(R.id.tv_share_limit).performClick();
        // Tapping the limit opens an input dialog; answering 1 lets the link give the file once.
        answer("1");
        // the limit and the end each after their label
        String form = shownTexts(share.findViewById(R.id.tv_share_limit).getRootView());
        assertTrue(form, form.contains("Download limit|1|") && form.contains("Valid until|" + ((TextView) share.findViewById(R.id.tv_valid_time)).getText() + "|"));
        share.findViewById(R.id.view_create_share).performClick();
        waitFor(1500, () -> null != shadowOf(share).peekNextStartedActivity());
        Intent result = shadowOf(share).getNextStartedActivity();
        assertEquals(DocShareResultActivity.class.getName(), result.getComponent().getClassName());
        FragmentActivity shared = Robolectric.buildActivity(DocShareResultActivity.class, result).setup().get();
        String link = ((TextView) shared.findViewById(R.id.tv_share_file_url)).getText().toString();
        String password = ((TextView) shared.findViewById(R.id.tv_share_file_password)).getText().toString();
        assertTrue(link, link.startsWith(server.apiUrl() + "shares/"));
        // a random password of four letters or digits guards the link
        assertTrue(password, password.matches("[A-Za-z0-9]{4}"));
        // opened by anyone who has it: a wrong password is refused, the right one gives the file, once
        assertEquals(403, fetch(link + "?password=" + ("0000".equals(password) ? "1111" : "0000")).getResponseCode());
        java.net.HttpURLConnection download = fetch(link + "?password=" + password);
        // The right password gives 200 and the ten content bytes; this is the one download the
        // limit allows.
        assertEquals(200, download.getResponseCode());
        try (java.io.InputStream in = download.getInputStream()) {
            org.junit.Assert.assertArrayEquals(content, in.readAllBytes());
        }
        // A second download with the right password gets 410 because the limit of 1 is used up.
        assertEquals(410, fetch(link + "?password=" + password).getResponseCode());
        // the copied share text gives each value after its label
        shared.findViewById(R.id.ll_share_link).performClick();
        // Tapping the link row copies a text; the expected clip holds three labelled lines, each
        // ending with a newline.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("File name: report.txt\nLink: " + link + "\nPassword: " + password + "\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the share list, from the docs center's "more" menu
        center.findViewById(R.id.iv_doc_more).performClick();
        // Menu item 2 of the docs center's more menu is expected to open the share list.
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        Intent list = shadowOf(center).getNextStartedActivity();
        assertEquals(DocShareListActivity.class.getName(), list.getComponent().getClassName());
        FragmentActivity shares = Robolectric.buildActivity(DocShareListActivity.class, list).setup().get();
        RecyclerView sharedDocs = shares.findViewById(R.id.rv_doc_shares);
        waitFor(1500, () -> names(sharedDocs).contains("report.txt"));
        assertEquals(java.util.Collections.singletonList("report.txt"), names(sharedDocs));
        // The count is 1 from the single successful download above; the refused and exhausted
        // requests add nothing.
        assertTrue(shownTexts(row(sharedDocs, "report.txt")), shownTexts(row(sharedDocs, "report.txt")).contains("Total downloads: 1"));
        // The share's member row reads the editor label, a space, and the owner's display name.
        assertEquals(java.util.Collections.singletonList(shares.getString(R.string.doc_share_editor) + " Demo User"), texts(sharedDocs, R.id.tv_share_member));

        // the share is ended: the server holds it as expired
        pickFromMore(shares, sharedDocs, "report.txt", shares.getString(R.string.doc_set_share_invalid));
        // Ending the share asks for confirmation with this text before confirm taps it.
        assertEquals("End this share? Its link will stop working.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        confirm();
        // The share id is the link's last path segment, e.g. ".../shares/abc" gives "abc".
        String shareId = link.substring(link.lastIndexOf('/') + 1);
        // The wait ends once the server's expiry time is no later than now; an unlisted share
        // counts as never ending, so the wait keeps going.
        waitFor(1500, () -> expireTimeOfShare(shareId) <= System.currentTimeMillis());
        assertTrue(expireTimeOfShare(shareId) <= System.currentTimeMillis());
        java.net.HttpURLConnection ended = fetch(link + "?password=" + password);
        assertEquals(410, ended.getResponseCode());
        try (java.io.InputStream in = ended.getErrorStream()) {
            // The ended share answers 410 with a body naming the end, read from the error stream
            // as a non-2xx answer gives no input stream.
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("the share has ended"));
        }

        // a harmless mistake: an ended share can't be ended again; only sharing anew is offered
        // the list is read again from the server after the change
        waitFor(100, () -> false);
        row(sharedDocs, "report.txt").findViewById(R.id.iv_docs_more).performClick();
        waitFor(1500, () -> popUpShown(shares.getSupportFragmentManager().getFragments()));
        List<String> offered = new ArrayList<>();
        // Read with an empty target, the ended share's pop-up is expected to offer the reshare
        // entry alone.
        pick(shares.getSupportFragmentManager().getFragments(), "", offered);
        assertEquals(java.util.Collections.singletonList(shares.getString(R.string.doc_reshare)), offered);

        // another doc: its form's switch opens on, as the share would be made; turned off, the link refuses the file for its password
        pickFromMore(center, myDocs, "draft.txt", center.getString(R.string.doc_more_item_share));
        // The second doc's share form; the allow-download switch starts checked and one tap turns
        // it off.
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        FragmentActivity noDownload = Robolectric.buildActivity(DocShareActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        android.widget.CompoundButton allowDownload = noDownload.findViewById(R.id.switch_allow_download);
        assertTrue(allowDownload.isChecked());
        allowDownload.performClick();
        noDownload.findViewById(R.id.view_create_share).performClick();
        waitFor(1500, () -> null != shadowOf(noDownload).peekNextStartedActivity());
        FragmentActivity refused = Robolectric.buildActivity(DocShareResultActivity.class, shadowOf(noDownload).getNextStartedActivity()).setup().get();
        // The link of a share made with downloads off answers 403 even with its own password.
        assertEquals(403, fetch(((TextView) refused.findViewById(R.id.tv_share_file_url)).getText() + "?password="
                + ((TextView) refused.findViewById(R.id.tv_share_file_password)).getText()).getResponseCode());
    }

    @Test
    public void aShareLimitTooLongForANumberIsNotTakenAndTheShareIsStillMade() throws Exception {
        upload("report.txt", "Q3 figures".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("report.txt"));
        pickFromMore(center, myDocs, "report.txt", center.getString(R.string.doc_more_item_share));
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        FragmentActivity share = Robolectric.buildActivity(DocShareActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.tv_share_limit).performClick();
        // answer types the over-long digits into the limit dialog and confirms them.
        answer("12345678901");
        share.findViewById(R.id.view_create_share).performClick();
        waitFor(1500, () -> null != shadowOf(share).peekNextStartedActivity());
        assertEquals(DocShareResultActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theValidTimePickerIsClosedWhenTheShareFormIsRecreatedUnderIt() throws Exception {
        upload("report.txt", "Q3 figures".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("report.txt"));
        pickFromMore(center, myDocs, "report.txt", center.getString(R.string.doc_more_item_share));
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        org.robolectric.android.controller.ActivityController<DocShareActivity> share =
                Robolectric.buildActivity(DocShareActivity.class, shadowOf(center).getNextStartedActivity()).setup();
        // The controller is kept rather than the activity, so recreate can run on it; share.get()
        // then gives the current instance.
        share.get().findViewById(R.id.tv_valid_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(null != share.get().getSupportFragmentManager().findFragmentByTag("DocShareFragment"));
        // Idling after recreate lets the recreated activity's pending fragment transactions finish
        // before the tag is looked up.
        share.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, share.get().getSupportFragmentManager().findFragmentByTag("DocShareFragment"));
    }

    @Test
    public void theShareLaunchersOpenTheDocsShareFormAndItsShareHistory() throws Exception {
        com.prirator.model.Doc doc = new com.prirator.model.Doc();
        // The Doc carries the uploaded item's id plus volume, volume type, owner code and name,
        // the same fields the helpers send to the server.
        doc.setId(upload("report.txt", "Q3 figures".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        doc.setVolumeId(VOLUME);
        doc.setVolumeType("employee");
        doc.setOwnerCode("org-demo");
        doc.setDocDisplayName("report.txt");
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        DocShareActivity.Companion.startActivity(center, doc);
        FragmentActivity share = Robolectric.buildActivity(DocShareActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        // valid for a day, as picked in the form
        ((com.prirator.ui.share.DocShareFragment) share.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).setValidTime(System.currentTimeMillis() + 86400000L);
        // Validity is set directly on the form's fragment to now + 86,400,000 ms, which is one
        // day.
        share.findViewById(R.id.view_create_share).performClick();
        waitFor(1500, () -> null != shadowOf(share).peekNextStartedActivity());
        assertEquals(DocShareResultActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        com.velbevan.workplus.module.docs_center.activity.DocShareHistoryActivity.Companion.startActivity(center, doc);
        FragmentActivity history = Robolectric.buildActivity(com.velbevan.workplus.module.docs_center.activity.DocShareHistoryActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        RecyclerView shares = history.findViewById(R.id.rv_history_list);
        // The history lists the share just made, under the doc's name.
        waitFor(1500, () -> names(shares).contains("report.txt"));
        assertEquals(java.util.Collections.singletonList("report.txt"), names(shares));
    }

    @Test
    public void theShareSpacesAnswerKeepsItsFieldsThroughAParcel() {
        com.prirator.api.resp.DocAssociateResp answer = new com.prirator.api.resp.DocAssociateResp();
        answer.status = 0;
        com.prirator.model.Volume space = new com.prirator.model.Volume();
        space.setName("Team space");
        answer.getResult().getAssociates().add(space);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        answer.writeToParcel(parcel, 0);
        // The read must start where writing began, so the parcel's position is reset to 0 before
        // createFromParcel.
        parcel.setDataPosition(0);
        com.prirator.api.resp.DocAssociateResp back = com.prirator.api.resp.DocAssociateResp.CREATOR.createFromParcel(parcel);
        // The status was set to 0 before writing, and the read-back answer is expected to report
        // success.
        assertTrue(back.isSuccess());
        assertEquals("Team space", back.getResult().getAssociates().get(0).getName());
    }

    @Test
    public void aFoldersRoleSavedAgainReplacesTheOldOne() {
        com.prirator.data.DocRoleDao roles = com.prirator.data.DocDaoManager.Companion.getInstance().docRoleDao();
        com.prirator.model.DocRole role = new com.prirator.model.DocRole();
        role.setParentId("plans");
        role.getRoleId().setId("editor");
        // The same DocRole object is saved twice with only its role id changed in between.
        roles.insertOrUpdateDocRole(role);
        role.getRoleId().setId("viewer");
        roles.insertOrUpdateDocRole(role);
        android.database.Cursor saved = com.velbevan.db.service.W6sBaseRepository.getWritableDatabase()
                .rawQuery("select role_id_ from doc_role_ where parent_id_ = ?", new String[]{"plans"});
        // Counting rows by parent_id_ shows the second save replaced the first rather than adding
        // a row.
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("viewer", saved.getString(0));
        // The cursor is closed after reading so the shared database connection is left with no
        // open cursor.
        saved.close();
    }

    /** the link asked for as a browser does, with no access token */
    static java.net.HttpURLConnection fetch(String url) throws java.io.IOException {
        // A plain connection with no token or headers, which sends a GET when its response code is
        // read.
        return (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
    }

    /** the end of a share as the server holds it (the user's share list) */
    long expireTimeOfShare(String shareId) {
        // Reads the user's share list from the server and returns the expire_time of the share
        // with that id.
        try {
            org.json.JSONArray items = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl()
                    + "volumes/share-items?owner_code=org-demo&access_token=" + token).result).getJSONObject("result").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (shareId.equals(items.getJSONObject(i).getString("id"))) {
                    return items.getJSONObject(i).getLong("expire_time");
                }
            }
        } catch (Exception e) {
            // Any request or JSON failure is rethrown as an AssertionError, which fails the test;
            // this also lets the method be used inside waitFor lambdas.
            throw new AssertionError(e);
        }
        // Long.MAX_VALUE when no share has the id, so the "ended by now" checks stay false instead
        // of passing by accident.
        return Long.MAX_VALUE;
    }

    /** a file of these bytes put in demo's volume through the server's chunked upload, its id */
    String upload(String name, byte[] bytes) throws Exception {
        // The MD5 of the bytes as a positive BigInteger in hex, which the server's upload calls
        // are keyed by.
        String digest = new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
        String common = "&volume_type=employee&owner_code=org-demo&access_token=" + token;
        // First step: announce the digest, size and name; the server answers with a file state
        // whose id names the upload.
        JSONObject state = new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "volumes/" + VOLUME + "/" + digest
                + "?type=digest&file_size=" + bytes.length + "&file_name=" + name + common, "").result).getJSONObject("result");
        java.net.HttpURLConnection chunk = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "volumes/" + VOLUME + "/"
                + state.getString("id") + "?type=id" + common).openConnection();
        chunk.setRequestMethod("POST");
        chunk.setDoOutput(true);
        // One chunk covers every byte: for the ten bytes of "Q3 figures" the header reads "bytes
        // 0-9/10".
        chunk.setRequestProperty("Content-Range", "bytes 0-" + (bytes.length - 1) + "/" + bytes.length);
        chunk.getOutputStream().write(bytes);
        // A 200 answer means the server took the whole content.
        assertEquals(200, chunk.getResponseCode());
        // Third step: an item is made at the volume's top level naming the uploaded file id and
        // digest, so the item gets the content; the order of the three steps is needed because
        // each uses the previous step's answer.
        String url = server.apiUrl() + "volumes/" + VOLUME + "?ops=create&is_dir=0" + common;
        JSONObject answer = new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(url,
                "{\"name\":\"" + name + "\",\"parent_id\":\"\",\"file_id\":\"" + state.getString("id") + "\",\"digest\":\"" + digest + "\"}").result);
        return answer.getJSONObject("result").getString("id");
    }

    @Test
    public void aDocIsDownloadedAndListedAmongTheDoneTransfers() throws Exception {
        byte[] content = new byte[20000];
        // A fixed seed gives the same 20000 bytes on every run, so a failure can be reproduced.
        new java.util.Random(7).nextBytes(content);
        upload("data.bin", content);
        // lost.bin is made without content, so its download below cannot succeed.
        create("", "lost.bin", false);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("data.bin"));

        pickFromMore(center, myDocs, "data.bin", center.getString(R.string.doc_more_item_download));
        // the download is done: the transfer keeps where the file went
        waitFor(1500, () -> !com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryTransferDoneList().isEmpty());
        // The one done transfer keeps the local path the file was written to.
        List<com.prirator.model.DocTransfer> finished = com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryTransferDoneList();
        assertEquals(1, finished.size());
        java.io.File copy = new java.io.File(finished.get(0).getLocalPath());
        // The local file name ends in "_data.bin", so it has a prefix before the doc's name.
        assertTrue(copy.getName().endsWith("_data.bin"));
        // The device copy must match the uploaded bytes exactly.
        assertTrue(java.util.Arrays.equals(content, java.nio.file.Files.readAllBytes(copy.toPath())));

        // the transfer list, from the docs center's title bar: the download is done
        center.findViewById(R.id.iv_doc_transfer_list).performClick();
        // The transfer list starts synchronously on the tap, so its intent is read without a wait.
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocTransferActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity transfers = Robolectric.buildActivity(DocTransferActivity.class, open).setup().get();
        // each tab's word fits its width whole, on one line
        layOut(transfers);
        // The screen was laid out above, so the tab widths and paddings read here are real.
        com.google.android.material.tabs.TabLayout tabs = transfers.findViewById(R.id.tl_transfer);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tab = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_custom);
            // A tab's word fits when its drawn width is no more than the tab's width minus the
            // left and right total padding.
            assertTrue(tab.getText() + " in " + tab.getWidth() + " px", tab.getPaint().measureText(tab.getText().toString()) <= tab.getWidth() - tab.getTotalPaddingLeft() - tab.getTotalPaddingRight());
        }
        ((ViewPager) transfers.findViewById(R.id.vp_doc_transfer)).setCurrentItem(2);
        // Page 2 of the transfer screen is the done tab.
        List<String> done = new ArrayList<>();
        // The list is read again on each check, so a row appearing later is still counted; only
        // the done fragment with a view is read.
        waitFor(1500, () -> {
            done.clear();
            for (Fragment fragment : transfers.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof com.prirator.ui.transfer.DocTransferDoneFragment && null != fragment.getView()) {
                    done.addAll(names(fragment.requireView().findViewById(R.id.rv_transfer_list)));
                }
            }
            return done.contains("data.bin");
        });
        assertEquals(java.util.Collections.singletonList("data.bin"), done);

        // a harmless mistake: downloading it again is refused, the file is there already
        pickFromMore(center, myDocs, "data.bin", center.getString(R.string.doc_more_item_download));
        // A second download of the same doc is expected to show the already-downloaded toast and
        // add no transfer.
        waitFor(1500, () -> center.getString(R.string.doc_already_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(center.getString(R.string.doc_already_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(1, com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryTransferDoneList().size());

        // a doc whose content the server lacks: its download fails and waits in the downloading tab
        pickFromMore(center, myDocs, "lost.bin", center.getString(R.string.doc_more_item_download));
        ((ViewPager) transfers.findViewById(R.id.vp_doc_transfer)).setCurrentItem(1);
        // Page 1 of the transfer screen is the downloading tab, where the failed download of
        // lost.bin stays listed.
        List<String> failed = new ArrayList<>();
        waitFor(1500, () -> {
            failed.clear();
            failed.addAll(transfers(transfers, com.prirator.ui.transfer.DocDownloadingFragment.class));
            return failed.contains("lost.bin");
        });
        assertEquals(java.util.Collections.singletonList("lost.bin"), failed);
        // The waiting download's state is expected to read 5.
        assertEquals(5, com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryDownloadTransferList().get(0).getState());
    }

    /** the activity the last tap started, built and shown */
    public static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        // Waits up to 1500 ms for the tap's intent, consumes it, checks it names the expected
        // class and builds that activity through create, start and resume.
        waitFor(1500, () -> null != shadowOf(from).peekNextStartedActivity());
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(type, open).setup().get();
    }

    @Test
    public void docsAreOpenedTheirAttributesShownAndTheyAreAmongTheRecent() throws Exception {
        byte[] text = "meeting at nine".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String plans = create("", "Plans", true);
        // notes.txt gets real bytes through the chunked upload, so its detail can fetch them.
        upload("notes.txt", text);
        upload("photo.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13});
        // empty.png is made inside Plans without content, for the failing preview at the end.
        create(plans, "empty.png", false);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).containsAll(java.util.Arrays.asList("notes.txt", "photo.png")));

        // a text opens its detail: fetched from the server, kept on the device and offered to open
        row(myDocs, "notes.txt").performClick();
        // Tapping a text file opens the detail screen, which is expected to fetch the content and
        // record it as one done transfer.
        FragmentActivity detail = started(center, DocDetailActivity.class);
        assertEquals("notes.txt", ((TextView) detail.findViewById(R.id.file_name)).getText().toString());
        View open = detail.findViewById(R.id.tv_doc_ops_btn);
        waitFor(1500, () -> 1 == com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryTransferDoneList().size());
        // The device copy named by the done transfer must hold exactly the uploaded text bytes.
        java.io.File copy = new java.io.File(com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryTransferDoneList().get(0).getLocalPath());
        assertTrue(java.util.Arrays.equals(text, java.nio.file.Files.readAllBytes(copy.toPath())));
        waitFor(1500, () -> View.VISIBLE == open.getVisibility());
        // Once the content is on the device, the action button shows one of two words: preview or
        // open with another app.
        assertTrue(java.util.Arrays.asList(detail.getString(R.string.doc_more_item_preview), detail.getString(R.string.doc_open_by_others))
                .contains(((TextView) open).getText().toString()));

        // an image opens its preview: the server gives it to the media center, the screen shows it
        row(myDocs, "photo.png").performClick();
        // Tapping an image opens the preview screen, whose photo view turns visible once the image
        // is there.
        FragmentActivity preview = started(center, DocPreviewActivity.class);
        View image = preview.findViewById(R.id.image_photo_view);
        waitFor(1500, () -> View.VISIBLE == image.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());

        // the attributes: the owner and the size, as the server holds them
        pickFromMore(center, myDocs, "notes.txt", center.getString(R.string.doc_more_item_attri));
        // The attributes entry opens the screen that shows the name in its header and the fields
        // in a list.
        FragmentActivity attributes = started(center, DocAttrActivity.class);
        assertEquals("notes.txt", ((TextView) attributes.findViewById(R.id.tv_file_name)).getText().toString());
        RecyclerView info = attributes.findViewById(R.id.rv_doc_info_list);
        waitFor(1500, () -> texts(info, com.velbevan.workplus.ui.component.R.id.tv_right_label).contains("Demo User"));
        List<String> values = texts(info, com.velbevan.workplus.ui.component.R.id.tv_right_label);
        // The values must include the formatted size of the 15 uploaded bytes and, as waited for
        // above, the owner's display name.
        assertTrue(values.toString(), values.contains(com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(text.length)));

        // both are among the recently used, once each, from the recent tab's "more"
        row(myDocs, "notes.txt").performClick();
        // The second tap on notes.txt starts one more detail intent; it is consumed so that
        // started below finds the recent screen's intent.
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        shadowOf(center).getNextStartedActivity();
        ((ViewPager) center.findViewById(R.id.vp_docs)).setCurrentItem(0);
        // On page 0, the "more" of the recent docs opens the full recent list.
        View more = center.findViewById(R.id.tv_load_recent_doc_more);
        more.performClick();
        FragmentActivity recent = started(center, DocRecentUseActivity.class);
        RecyclerView used = recent.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> 2 <= names(used).size());
        // Sorted before comparing: each doc opened above appears exactly once, whatever the recent
        // list's order.
        assertEquals(java.util.Arrays.asList("notes.txt", "photo.png"), names(used).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // each with its size and owner; kept for ever, with no expiry tip
        assertTrue(shownTexts(row(used, "notes.txt")), shownTexts(row(used, "notes.txt")).contains(com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(text.length) + " · Demo User "));
        assertEquals(View.GONE, row(used, "notes.txt").findViewById(R.id.tv_overdue_tip).getVisibility());

        // a harmless mistake: an image with no content has no preview; the screen says so and shows none
        row(myDocs, "Plans").performClick();
        FragmentActivity inPlans = started(center, DocDirActivity.class);
        RecyclerView planDocs = inPlans.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(planDocs).contains("empty.png"));
        // Toasts are reset so the check below sees one raised by this preview and not an earlier
        // toast.
        ShadowToast.reset();
        row(planDocs, "empty.png").performClick();
        FragmentActivity none = started(inPlans, DocPreviewActivity.class);
        waitFor(1500, () -> null != ShadowToast.getLatestToast());
        assertTrue(null != ShadowToast.getLatestToast());
        // The preview screen's photo view stays gone for an image with no content.
        assertEquals(View.GONE, none.findViewById(R.id.image_photo_view).getVisibility());
    }

    @Test
    public void aFolderIsCopiedWithItsDocsIntoAnother() throws Exception {
        String plans = create("", "Plans", true);
        create(plans, "draft.txt", false);
        create("", "Archive", true);
        create("", "notes.txt", false);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).size() >= 3);

        // copied from the row's "more" pop-up: the copy screen lists the volume, a folder opens, "copy here"
        pickFromMore(center, myDocs, "Plans", center.getString(R.string.doc_copy));
        // The copy entry opens the operations screen listing the volume; opening Archive from it
        // gives the copy-here button.
        FragmentActivity ops = started(center, DocOpsActivity.class);
        RecyclerView targets = ops.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(targets).contains("Archive"));
        row(targets, "Archive").performClick();
        FragmentActivity archive = started(ops, DocDirActivity.class);
        View copyHere = archive.findViewById(R.id.tv_copy);
        waitFor(1500, () -> View.VISIBLE == copyHere.getVisibility());
        copyHere.performClick();
        // The folder screen finishes when the copy is done, after which the server is read.
        waitFor(1500, archive::isFinishing);
        JSONObject copy = listed(listed("", "Archive").getString("id"), "Plans");
        // The copy under Archive has a new id, so Plans was copied, not moved.
        assertTrue(!plans.equals(copy.getString("id")));
        // The copy holds its own draft.txt, and the original Plans still holds its own.
        assertTrue(null != listed(copy.getString("id"), "draft.txt"));
        assertTrue(null != listed(plans, "draft.txt"));

        // a harmless mistake: a copy into the folder the doc is in is refused, the folder keeps one
        pickFromMore(center, myDocs, "notes.txt", center.getString(R.string.doc_copy));
        // The copy screen opens at the volume's top level, where notes.txt already is.
        FragmentActivity again = started(center, DocOpsActivity.class);
        RecyclerView top = again.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(top).contains("notes.txt"));
        // Reset so the toast awaited below is the refusal's own.
        ShadowToast.reset();
        View copyAtTop = again.findViewById(R.id.tv_copy);
        waitFor(1500, () -> View.VISIBLE == copyAtTop.getVisibility());
        copyAtTop.performClick();
        waitFor(1500, () -> null != ShadowToast.getLatestToast());
        // The refused copy leaves the copy screen open.
        assertTrue(!again.isFinishing());
        JSONObject found = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "volumes/" + VOLUME
                + "?parent_id=&kw=notes.txt&access_token=" + token).result);
        // A server search by the name finds one notes.txt at the top, so nothing was copied there.
        assertEquals(1, found.getJSONObject("result").getInt("total_count"));
    }

    @Test
    public void aDocIsCopiedIntoASharedSpace() throws Exception {
        // alice, a member of Team space, with a doc at the top of her own volume (e-2)
        token = TestLogin.saveLogin("alice", "alice1234");
        // The organisation is set again after the new login, matching the owner_code the server
        // calls send.
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org-demo");
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "volumes/e-2?ops=create&is_dir=0&volume_type=employee&owner_code=org-demo&access_token="
                + token, "{\"name\":\"minutes.txt\",\"parent_id\":\"\"}");
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("minutes.txt"));

        // More → Copy, the spaces tab, Team space, "copy here"
        pickFromMore(center, myDocs, "minutes.txt", center.getString(R.string.doc_copy));
        // Page 1 of the copy screen lists the spaces; the space's row is found by its name's index
        // among the child names.
        FragmentActivity copy = started(center, DocOpsActivity.class);
        ((ViewPager) copy.findViewById(R.id.vp_docs)).setCurrentItem(1);
        RecyclerView copyTo = copy.findViewById(R.id.rv_expandable_list);
        waitFor(1500, () -> texts(copyTo, R.id.tv_child_name).contains("Team space"));
        copyTo.getChildAt(texts(copyTo, R.id.tv_child_name).indexOf("Team space")).performClick();
        FragmentActivity team = started(copy, DocDirActivity.class);
        View copyHere = team.findViewById(R.id.tv_copy);
        waitFor(1500, () -> View.VISIBLE == copyHere.getVisibility());
        copyHere.performClick();
        // The folder screen finishes once the copy is done.
        waitFor(1500, team::isFinishing);
        assertTrue(team.isFinishing());

        // the space lists the copy; My docs keeps the original
        ((ViewPager) center.findViewById(R.id.vp_docs)).setCurrentItem(2);
        // Back in the docs center, page 2 lists the spaces; opening Team space shows its docs.
        RecyclerView spaces = center.findViewById(R.id.rv_expandable_list);
        waitFor(1500, () -> texts(spaces, R.id.tv_child_name).contains("Team space"));
        spaces.getChildAt(texts(spaces, R.id.tv_child_name).indexOf("Team space")).performClick();
        RecyclerView teamDocs = started(center, DocDirActivity.class).findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(teamDocs).contains("minutes.txt"));
        // The space holds only the copy.
        assertEquals(java.util.Collections.singletonList("minutes.txt"), names(teamDocs));
        JSONObject mine = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl()
                + "volumes/e-2?parent_id=&access_token=" + token).result).getJSONObject("result");
        // The login's own volume still lists one item, the original minutes.txt, at its top.
        assertEquals(1, mine.getInt("total_count"));
        assertEquals("minutes.txt", mine.getJSONArray("records").getJSONObject(0).getString("display_name"));
    }

    /** the names a tab of the transfer list shows */
    public static List<String> transfers(FragmentActivity list, Class<? extends Fragment> tab) {
        // Collects the names from every fragment of the given class that has a view; a tab whose
        // fragment has no view yet contributes nothing.
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && null != fragment.getView()) {
                shown.addAll(names(fragment.requireView().findViewById(R.id.rv_transfer_list)));
            }
        }
        return shown;
    }

    @Test
    public void aFileIsUploadedIntoAFolderAndListedAmongTheDoneTransfers() throws Exception {
        String reports = create("", "Reports", true);
        byte[] content = new byte[300000];
        // 300000 bytes from a fixed seed, written to the app's files directory as the file to
        // pick.
        new java.util.Random(11).nextBytes(content);
        java.io.File file = new java.io.File(app.getFilesDir(), "q3-report.pdf");
        java.nio.file.Files.write(file.toPath(), content);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("Reports"));
        row(myDocs, "Reports").performClick();
        FragmentActivity dir = started(center, DocDirActivity.class);
        RecyclerView inReports = dir.findViewById(R.id.rv_my_doc);

        // "upload file" opens the file picker; the picked file is sent in chunks and made a doc of the folder
        // (the fab offers what the rights on the folder allow, once the server told them)
        waitFor(1500, () -> {
            // The fab is tapped again on each check until its pop-up shows, since its entries
            // follow the folder's rights once the server has told them.
            dir.findViewById(R.id.fab_doc).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return popUpShown(dir.getSupportFragmentManager().getFragments());
        });
        pick(dir, dir.getString(R.string.docs_upload_file));
        waitFor(1500, () -> null != shadowOf(dir).peekNextStartedActivity());
        Intent picker = shadowOf(dir).getNextStartedActivity();
        // The upload entry starts the app's file picker, named here by class name.
        assertEquals("com.selnotro.atwork.modules.file.activity.FileSelectActivity", picker.getComponent().getClassName());
        com.selnotro.atwork.infrastructure.model.file.FileData picked = com.selnotro.atwork.infrastructure.model.file.FileData.fromPath(file.getPath(), content.length);
        picked.title = file.getName();
        // The picker's answer is given back as the platform would, with the picked file under the
        // GET_FILE_LIST_FLAG extra.
        shadowOf(dir).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(java.util.Collections.singletonList(picked))));
        // on the mobile network the upload waits for a yes
        confirm();
        // The upload finishes when the folder lists the file.
        waitFor(1500, () -> names(inReports).contains("q3-report.pdf"));
        JSONObject uploaded = listed(reports, "q3-report.pdf");
        // The server's size for the new doc equals the 300000 bytes sent.
        assertEquals(content.length, uploaded.getLong("size"));
        // the server holds the very bytes: its download gives them back
        java.net.HttpURLConnection download = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "volumes/" + VOLUME + "/"
                + uploaded.getString("id") + "?volume_type=employee&owner_code=org-demo&access_token=" + token).openConnection();
        // Downloading the doc from the server with the token must give back exactly the picked
        // bytes.
        assertTrue(java.util.Arrays.equals(content, download.getInputStream().readAllBytes()));

        // the transfer list, from the docs center's title bar: nothing uploading, the upload done
        center.findViewById(R.id.iv_doc_transfer_list).performClick();
        // The transfer list opened from the docs center must show no upload in progress.
        FragmentActivity transfers = started(center, DocTransferActivity.class);
        waitFor(1500, () -> null != transfers.getSupportFragmentManager().getFragments() && transfers(transfers, com.prirator.ui.transfer.DocUploadingFragment.class).isEmpty());
        ((ViewPager) transfers.findViewById(R.id.vp_doc_transfer)).setCurrentItem(2);
        // Page 2 is the done tab; it lists the one upload.
        waitFor(1500, () -> transfers(transfers, com.prirator.ui.transfer.DocTransferDoneFragment.class).contains("q3-report.pdf"));
        assertEquals(java.util.Collections.singletonList("q3-report.pdf"), transfers(transfers, com.prirator.ui.transfer.DocTransferDoneFragment.class));

        // a harmless mistake: the same file again into the folder; the bytes held are not sent again and the name is refused
        ShadowToast.reset();
        // Toasts were reset above so a refusal of the same file can be told apart from earlier
        // toasts.
        dir.findViewById(R.id.fab_doc).performClick();
        pick(dir, dir.getString(R.string.docs_upload_file));
        waitFor(1500, () -> null != shadowOf(dir).peekNextStartedActivity());
        picker = shadowOf(dir).getNextStartedActivity();
        shadowOf(dir).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(java.util.Collections.singletonList(picked))));
        // The mobile-network warning is confirmed again for the second upload.
        confirm();
        // A condition that never holds, so the whole 100 ms is spent before the server is read.
        waitFor(100, () -> false);
        JSONObject listedNow = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "volumes/" + VOLUME
                + "?parent_id=" + reports + "&access_token=" + token).result);
        // The folder still holds one item: the same file was not added a second time.
        assertEquals(1, listedNow.getJSONObject("result").getInt("total_count"));
    }

    @Test
    public void myVolumeIsMadeReadOnlyFromItsSettings() throws Exception {
        createFile("", "a.bin", 3000);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("a.bin"));
        View myDocsTab = (View) myDocs.getParent();
        // The walk climbs from the list until a parent contains the space-settings entry.
        while (null == myDocsTab.findViewById(R.id.tv_switcher_title)) {
            myDocsTab = (View) myDocsTab.getParent();
        }
        View settingsEntry = myDocsTab.findViewById(R.id.tv_switcher_title);
        waitFor(1500, () -> View.VISIBLE == settingsEntry.getVisibility());
        settingsEntry.performClick();
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        Intent openSettings = shadowOf(center).getNextStartedActivity();
        assertEquals(DocVolumeSettingActivity.class.getName(), openSettings.getComponent().getClassName());
        FragmentActivity settings = Robolectric.buildActivity(DocVolumeSettingActivity.class, openSettings).setup().get();
        // The volume settings show the formatted 3000 bytes used, " / ", and the formatted 10 ×
        // 1024³ bytes.
        assertEquals(com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(3000) + " / "
                + com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(10L * 1024 * 1024 * 1024),
                ((TextView) settings.findViewById(R.id.tv_volume_size)).getText().toString());
        android.widget.CompoundButton readOnly = settings.findViewById(R.id.switch_doc_read_only);
        assertTrue(!readOnly.isChecked());
        readOnly.performClick();
        // The switch is expected to stay checked once the server has taken the change.
        waitFor(1500, readOnly::isChecked);
        assertTrue(readOnly.isChecked());
        JSONObject info = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "volumes/" + VOLUME
                + "/info?volume_type=employee&owner_code=org-demo&access_token=" + token).result).getJSONObject("result");
        // The server's volume info reports readonly as true.
        assertTrue(info.getBoolean("readonly"));
        // back to my docs, which keep the volume as the settings left it
        settings.findViewById(R.id.title_bar_common_back).performClick();
        // The settings' result is handed to the docs center as the platform would when the back
        // tap finishes the screen.
        shadowOf(center).receiveResult(openSettings, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        // a harmless mistake: a folder made in the read-only volume is refused, nothing is made
        ShadowToast.reset();
        // With toasts reset, a new folder is asked for at the read-only top level; the refusal
        // shows a toast.
        center.findViewById(R.id.fab_doc).performClick();
        pick(center, center.getString(R.string.docs_new_folder));
        answer("Drafts");
        waitFor(1500, () -> null != ShadowToast.getLatestToast());
        // The server lists no Drafts, so nothing was made.
        assertTrue(null == listed("", "Drafts"));

        // and a file uploaded is refused: it waits, failed, in the transfer list's uploading tab
        // (the transfer list looked at first: nothing uploading)
        center.findViewById(R.id.iv_doc_transfer_list).performClick();
        // The uploading tab is read before the upload, so the later failure can only come from it.
        FragmentActivity before = started(center, DocTransferActivity.class);
        assertEquals(java.util.Collections.emptyList(), transfers(before, com.prirator.ui.transfer.DocUploadingFragment.class));
        before.finish();
        java.io.File file = new java.io.File(app.getFilesDir(), "minutes.txt");
        java.nio.file.Files.write(file.toPath(), "minutes of the meeting".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        center.findViewById(R.id.fab_doc).performClick();
        pick(center, center.getString(R.string.docs_upload_file));
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        Intent picker = shadowOf(center).getNextStartedActivity();
        // FileData is made from the written file's path and its length on disk.
        com.selnotro.atwork.infrastructure.model.file.FileData picked = com.selnotro.atwork.infrastructure.model.file.FileData.fromPath(file.getPath(), file.length());
        picked.title = file.getName();
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(java.util.Collections.singletonList(picked))));
        // The mobile-network warning is confirmed, as in the other upload tests.
        confirm();
        waitFor(1500, () -> !com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryUploadTransferList().isEmpty()
                && 3 == com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryUploadTransferList().get(0).getState());
        // The stored upload's state is expected to read 3 once the server refuses it.
        assertEquals(3, com.prirator.data.DocDaoManager.Companion.getInstance().docTransferDao().queryUploadTransferList().get(0).getState());
        center.findViewById(R.id.iv_doc_transfer_list).performClick();
        FragmentActivity transfers = started(center, DocTransferActivity.class);
        waitFor(1500, () -> transfers(transfers, com.prirator.ui.transfer.DocUploadingFragment.class).contains("minutes.txt"));
        assertEquals(java.util.Collections.singletonList("minutes.txt"), transfers(transfers, com.prirator.ui.transfer.DocUploadingFragment.class));
        // The uploaded file is still not on the server.
        assertTrue(null == listed("", "minutes.txt"));
    }

    @Test
    public void aDocsLinkIsSentIntoAChatAndShowsThere() throws Exception {
        // carol wrote to demo: their chat is among demo's chats (no other test talks with her)
        String carol = "u-demo-0015";
        // The incoming message is built from JSON with a fresh UUID in its delivery id and the
        // current time, so each run stores a new message.
        com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage hello = (com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage)
                com.selnotro.atwork.infrastructure.utils.MessageCovertUtil.covertJsonToMessage("{\"delivery_id\":\"m-docs-" + java.util.UUID.randomUUID()
                + "\",\"delivery_time\":" + System.currentTimeMillis() + ",\"from\":\"" + carol + "\",\"from_type\":\"USER\",\"to\":\"u-demo-0001\","
                + "\"to_type\":\"USER\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"send me the plan\"}}");
        // The message is stored and then handed to the session data, so the chat shows among
        // demo's sessions.
        com.selnotro.atwork.modules.chat.dao.ChatDaoService.getInstance().insertOrUpdateMessage(app, hello);
        com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().asyncReceiveMessage(hello, false);
        create("", "plan-2027.txt", false);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("plan-2027.txt"));

        // "send link" from the row's pop-up: the chats to send it to are picked
        pickFromMore(center, myDocs, "plan-2027.txt", center.getString(R.string.doc_more_item_send_link));
        // Send link opens the picker of chats to send to.
        com.selnotro.atwork.modules.group.activity.TransferMessageActivity transfer = started(center, com.selnotro.atwork.modules.group.activity.TransferMessageActivity.class);
        int at = -1;
        // The loop does not stop, so the last session whose identifier matches gives the index.
        for (int i = 0; i < transfer.getSessions().size(); i++) {
            if (carol.equals(transfer.getSessions().get(i).identifier)) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        // a harmless mistake: no chat ticked, nothing is sent and the picker stays
        ShadowToast.reset();
        // Sending with no chat ticked shows the no-target toast and leaves the picker open.
        transfer.findViewById(com.selnotro.atwork.R.id.transfer_message_send).performClick();
        assertEquals(transfer.getString(com.selnotro.atwork.R.string.transfer_message_no_target), ShadowToast.getTextOfLatestToast());
        assertTrue(!transfer.isFinishing());

        ViewGroup chats = (ViewGroup) transfer.findViewById(com.selnotro.atwork.R.id.transfer_message_send).getParent();
        // The chat row is taken from the send button's parent at the session's index, so the rows
        // there must follow the order of getSessions.
        chats.getChildAt(at).performClick();
        transfer.findViewById(com.selnotro.atwork.R.id.transfer_message_send).performClick();
        // With a chat ticked, send finishes the picker.
        assertTrue(transfer.isFinishing());
        // the server holds a doc message to carol naming the doc
        List<com.google.gson.JsonObject> sent = new ArrayList<>();
        // The server's sent messages are read again on each check until one is addressed to that
        // user.
        waitFor(1500, () -> {
            sent.clear();
            for (com.google.gson.JsonObject message : com.selnotro.atwork.stubserver.MessageEndpoints.sentMessages(server)) {
                if (carol.equals(message.get("to").getAsString())) {
                    sent.add(message);
                }
            }
            return !sent.isEmpty();
        });
        assertEquals(1, sent.size());
        // The one message has a DOC body that carries the doc's name.
        assertEquals("DOC", sent.get(0).get("body_type").getAsString());
        assertEquals("plan-2027.txt", sent.get(0).getAsJsonObject("body").get("name").getAsString());

        // the chat with carol, as the main screen's chat route opens it, shows the doc
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The route for the chat with that user must be handled, and the chat detail screen it
        // starts is built from its intent.
        assertTrue(com.selnotro.atwork.modules.route.manager.RouteActionConsumer.route(main, com.selnotro.atwork.modules.route.model.RouteParams.newRouteParams()
                .uri(android.net.Uri.parse("workplus://chat?from=" + carol)).build()));
        com.selnotro.atwork.modules.chat.activity.ChatDetailActivity chat = started(main, com.selnotro.atwork.modules.chat.activity.ChatDetailActivity.class);
        RecyclerView rows = chat.findViewById(com.selnotro.atwork.R.id.rv_chat_detail_messages);
        List<View> docRows = new ArrayList<>();
        waitFor(1500, () -> {
            // The message list is laid out again on each check so new rows become children before
            // they are looked for.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 8000);
            docRows.clear();
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Only rows of the right-side doc item view are kept, since they show docs the
                // user sent.
                if (rows.getChildAt(i) instanceof com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView) {
                    docRows.add(rows.getChildAt(i));
                }
            }
            return !docRows.isEmpty();
        });
        assertEquals(1, docRows.size());
        // The doc row shows the doc's name.
        assertTrue(shownTexts(docRows.get(0)), shownTexts(docRows.get(0)).contains("plan-2027.txt"));
    }

    /** a file kept until then, made in demo's volume on the server */
    void createKeptUntil(String name, long end) throws Exception {
        // Like create, but the body adds an expire_time: the time in milliseconds until which the
        // file is kept.
        String url = server.apiUrl() + "volumes/" + VOLUME + "?ops=create&is_dir=0&volume_type=employee&owner_code=org-demo&access_token=" + token;
        // The answer is not read, so this helper returns no id.
        HttpURLConnectionComponent.getInstance().postHttp(url, "{\"name\":\"" + name + "\",\"parent_id\":\"\",\"expire_time\":" + end + "}");
    }

    @Test
    public void theDocsExpiringInTwoDaysAreListedAndOneRenewed() throws Exception {
        // One day is 24 × 3600 × 1000 = 86,400,000 ms.
        long day = 24L * 3600 * 1000;
        // contract.pdf ends 24 hours from now and lease.pdf 25 hours from now, both inside the two
        // days.
        createKeptUntil("contract.pdf", System.currentTimeMillis() + day);
        createKeptUntil("lease.pdf", System.currentTimeMillis() + day + 3600 * 1000);
        // kept ten days more: not expiring yet
        createKeptUntil("memo.txt", System.currentTimeMillis() + 10 * day);
        // notes.txt has no end, while memo.txt, ten days out, lies outside the two days.
        create("", "notes.txt", false);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        // in My docs only a doc kept until a time tells when it ends
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("notes.txt"));
        // For an end set ten days ahead at creation, the row is expected to read nine days, as a
        // little time has passed since then.
        assertEquals(String.format(center.getString(R.string.docs_expired_after_day), "9"),
                ((TextView) row(myDocs, "memo.txt").findViewById(R.id.tv_overdue_tip)).getText().toString());
        // A doc with no end shows no expiry tip.
        assertEquals(View.GONE, row(myDocs, "notes.txt").findViewById(R.id.tv_overdue_tip).getVisibility());
        center.findViewById(R.id.iv_doc_more).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 of the docs center's more menu is expected to open the expiring docs.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        FragmentActivity expiring = started(center, DocExpiringActivity.class);
        RecyclerView soon = expiring.findViewById(R.id.rv_doc_expiring);
        waitFor(1500, () -> names(soon).size() >= 2);
        // Sorted before comparing, since the list may show them in any order.
        assertEquals(java.util.Arrays.asList("contract.pdf", "lease.pdf"), names(soon).stream().sorted().collect(java.util.stream.Collectors.toList()));

        // renewed from the row's pop-up: kept a term more, it leaves the list
        pickFromMore(expiring, soon, "contract.pdf", expiring.getString(R.string.doc_reupload));
        // The renew entry keeps the file longer, and it leaves the expiring list.
        waitFor(1500, () -> !names(soon).contains("contract.pdf"));
        assertEquals(java.util.Collections.singletonList("lease.pdf"), names(soon));
        // The new end is more than 20 days from now, well past the two-day window.
        assertTrue(listed("", "contract.pdf").getLong("expire_time") > System.currentTimeMillis() + 20 * day);
    }

    /** the bytes of the doc's content on the server */
    byte[] contentOnServer(String itemId) throws Exception {
        // Downloads the item's content from demo's volume with the token and returns all of its
        // bytes.
        java.net.HttpURLConnection download = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "volumes/" + VOLUME + "/"
                + itemId + "?volume_type=employee&owner_code=org-demo&access_token=" + token).openConnection();
        return download.getInputStream().readAllBytes();
    }

    @Test
    public void aFileIsResetItsEditHistoryListedAndAnOlderVersionMadeLatest() throws Exception {
        // the domain has an online office: a file can be reset and its versions are kept (as the login syncs the settings)
        com.selnotro.atwork.stubserver.DocsEndpoints.setOnlyOfficeUrl(server, "http://127.0.0.1/office/");
        // The sync must report true, so the app has taken the URL before the file menu is opened.
        assertTrue(com.selnotro.atwork.infrastructure.manager.DomainSettingsManager.getInstance().syncDomainSettings(app));
        byte[] first = "plan: first draft".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] second = "plan: second draft, longer".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The first content is 17 bytes and the second 26 bytes, so the listed sizes tell the
        // versions apart.
        String plan = upload("plan.txt", first);
        java.io.File file = new java.io.File(app.getFilesDir(), "plan-v2.txt");
        java.nio.file.Files.write(file.toPath(), second);
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("plan.txt"));

        // "reset file": a file picked replaces the content (on a yes to the mobile-network warning)
        pickFromMore(center, myDocs, "plan.txt", center.getString(R.string.doc_reset_file));
        // Reset file starts the file picker; the picked file is given the doc's own name.
        waitFor(1500, () -> null != shadowOf(center).peekNextStartedActivity());
        Intent picker = shadowOf(center).getNextStartedActivity();
        assertEquals("com.selnotro.atwork.modules.file.activity.FileSelectActivity", picker.getComponent().getClassName());
        com.selnotro.atwork.infrastructure.model.file.FileData picked = com.selnotro.atwork.infrastructure.model.file.FileData.fromPath(file.getPath(), second.length);
        picked.title = "plan.txt";
        shadowOf(center).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(java.util.Collections.singletonList(picked))));
        confirm();
        // listed is asked again until the server reports the 26-byte size; any failure is rethrown
        // as an AssertionError.
        waitFor(1500, () -> {
            try {
                return second.length == listed("", "plan.txt").optLong("size");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The server content now holds the second bytes.
        assertTrue(java.util.Arrays.equals(second, contentOnServer(plan)));

        // the edit history: the version now, then the one before
        pickFromMore(center, myDocs, "plan.txt", center.getString(R.string.doc_edit_history));
        // The edit history lists two versions with the newest first: 26 bytes, then 17.
        FragmentActivity history = started(center, DocEditHistoryActivity.class);
        RecyclerView versions = history.findViewById(R.id.rv_doc_edit_history);
        waitFor(1500, () -> 2 == texts(versions, R.id.tv_docs_size).size());
        assertEquals(java.util.Arrays.asList(com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(second.length),
                com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(first.length)), texts(versions, R.id.tv_docs_size));

        // a harmless mistake: the latest version can't be made latest, only previewed
        versions.getChildAt(0).findViewById(R.id.iv_doc_edit_history_more).performClick();
        // The newest version's pop-up is read with an empty target and must offer only preview.
        waitFor(1500, () -> popUpShown(history.getSupportFragmentManager().getFragments()));
        List<String> offered = new ArrayList<>();
        pick(history.getSupportFragmentManager().getFragments(), "", offered);
        assertEquals(java.util.Collections.singletonList(history.getString(R.string.doc_more_item_preview)), offered);
        // The pop-up is dismissed and the looper idled, so the next popUpShown wait sees the new
        // pop-up and not this one.
        for (Fragment shown : history.getSupportFragmentManager().getFragments()) {
            if (shown instanceof WorkplusBottomPopDialog) {
                ((WorkplusBottomPopDialog) shown).dismiss();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // the version before made latest: the file has its first content again, the history keeps all three
        versions.getChildAt(1).findViewById(R.id.iv_doc_edit_history_more).performClick();
        // The second row's pop-up offers set as latest; confirming it restores the first content.
        waitFor(1500, () -> popUpShown(history.getSupportFragmentManager().getFragments()));
        pick(history, history.getString(R.string.doc_set_as_latest_edit_version));
        confirm();
        // Making the old version latest adds a version rather than replacing one, so three rows
        // show.
        waitFor(1500, () -> 3 == texts(versions, R.id.tv_docs_size).size());
        assertTrue(java.util.Arrays.equals(first, contentOnServer(plan)));
        // The top row is now 17 bytes, the first content.
        assertEquals(com.selnotro.atwork.infrastructure.utils.FileUtil.formatFromSize(first.length), texts(versions, R.id.tv_docs_size).get(0));
    }

    @Test
    public void aDocPickedFromTheDocsCenterGoesWithANewBing() throws Exception {
        byte[] content = "budget 2027: 1.2M".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        upload("budget.txt", content);
        // empty.txt has no content, so picking it is expected to be refused.
        create("", "empty.txt", false);
        // the main screen's Bing entry, then "new bing"
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Bing entry is found by its title among the main screen's entries above the chat
        // list.
        ViewGroup entries = main.findViewById(com.selnotro.atwork.R.id.llMainAboveChatList);
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView title = entries.getChildAt(i).findViewById(com.selnotro.atwork.R.id.tvFlowEntryTitle);
            if (null != title && "Bing".equals(title.getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        Activity bings = started(main, com.selnotro.atwork.modules.bing.activity.BingListActivity.class);
        bings.findViewById(com.selnotro.atwork.R.id.iv_bing_start).performClick();
        FragmentActivity newBing = started(bings, com.selnotro.atwork.modules.bing.activity.NewBingActivity.class);
        ((EditText) newBing.findViewById(com.selnotro.atwork.R.id.et_input)).setText("Numbers for Friday");

        // the attachment's "Docs" opens the docs center to pick docs to send
        newBing.findViewById(com.selnotro.atwork.R.id.iv_attachment).performClick();
        // The attachment tap shows a select dialog inside a child fragment; idling lets it show
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        boolean picked = false;
        for (Fragment fragment : newBing.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment && null != child.getView()) {
                    ViewGroup choices = (ViewGroup) ((ViewGroup) child.requireView()).getChildAt(0);
                    for (int i = 0; i < choices.getChildCount(); i++) {
                        // Each choice is compared with the docs center's string, and a match is
                        // tapped.
                        if (newBing.getString(R.string.docs_center).contentEquals(((TextView) choices.getChildAt(i)).getText())) {
                            choices.getChildAt(i).performClick();
                            picked = true;
                        }
                    }
                }
            }
        }
        assertTrue(picked);
        waitFor(1500, () -> null != shadowOf(newBing).peekNextStartedActivity());
        Intent choose = shadowOf(newBing).getNextStartedActivity();
        // The docs center opens in its picker mode, the operations screen.
        assertEquals(DocOpsActivity.class.getName(), choose.getComponent().getClassName());
        FragmentActivity docs = Robolectric.buildActivity(DocOpsActivity.class, choose).setup().get();
        RecyclerView myDocs = docs.findViewById(R.id.rv_my_doc);
        waitFor(1500, () -> names(myDocs).containsAll(java.util.Arrays.asList("budget.txt", "empty.txt")));

        // a harmless mistake: a doc with no content can't be sent; it stays unpicked
        ShadowToast.reset();
        // Toasts are reset so the refusal for the empty doc is the one seen; the count of picked
        // docs stays 0.
        row(myDocs, "empty.txt").performClick();
        waitFor(1500, () -> null != ShadowToast.getLatestToast());
        assertEquals(0, com.prirator.SendDocsManager.Companion.getInstance().getSendMessages().size());

        // the doc picked: the server gives a copy of it to the media center; "send" hands it to the bing
        row(myDocs, "budget.txt").performClick();
        // Picking the doc adds exactly one send message, and send finishes the picker.
        waitFor(1500, () -> 1 == com.prirator.SendDocsManager.Companion.getInstance().getSendMessages().size());
        docs.findViewById(R.id.btn_send_docs).performClick();
        assertTrue(docs.isFinishing());
        // The picker's result goes back to the new Bing as the platform would deliver it.
        shadowOf(newBing).receiveResult(choose, shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());

        // bob chosen, the bing sent: it carries the doc's copy
        newBing.findViewById(com.selnotro.atwork.R.id.rl_receiver).performClick();
        // The receiver tap starts a contact picker for a result; a contact is set in
        // SelectedContactList and the result delivered, as if one were chosen.
        org.robolectric.shadows.ShadowActivity.IntentForResult receivers = shadowOf(newBing).getNextStartedActivityForResult();
        com.selnotro.atwork.infrastructure.model.user.User bob = new com.selnotro.atwork.infrastructure.model.user.User();
        bob.mUserId = "u-demo-0003";
        bob.mDomainId = "atwork";
        bob.mName = "Bob";
        com.selnotro.atwork.infrastructure.model.user.SelectedContactList.setContactList(java.util.Collections.singletonList(bob));
        shadowOf(newBing).receiveResult(receivers.intent, Activity.RESULT_OK, new Intent());
        // The title bar's right text sends the Bing, which finishes the screen.
        newBing.findViewById(com.selnotro.atwork.R.id.title_bar_common_right_text).performClick();
        waitFor(1500, newBing::isFinishing);
        com.google.gson.JsonObject sent = null;
        // The last sent BING_TEXT with the typed text is the Bing just sent.
        for (com.google.gson.JsonObject message : com.selnotro.atwork.stubserver.MessageEndpoints.sentMessages(server)) {
            if ("BING_TEXT".equals(message.get("body_type").getAsString())
                    && "Numbers for Friday".equals(message.getAsJsonObject("body").get("content").getAsString())) {
                sent = message;
            }
        }
        assertTrue(null != sent);
        com.google.gson.JsonArray attachments = sent.getAsJsonObject("body").getAsJsonArray("attachments");
        // Exactly one attachment, named after the doc.
        assertEquals(sent.toString(), 1, attachments.size());
        com.google.gson.JsonObject attachment = attachments.get(0).getAsJsonObject();
        assertEquals("budget.txt", attachment.get("name").getAsString());
        java.net.HttpURLConnection media = (java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "medias/"
                + attachment.get("media_id").getAsString() + "?access_token=" + token).openConnection();
        // The attachment's media id, fetched with the token, gives back the doc's bytes.
        assertTrue(java.util.Arrays.equals(content, media.getInputStream().readAllBytes()));
    }

    /** the members holding a role on the item, as the server lists them: name -> role */
    java.util.Map<String, String> membersOnServer(String itemId) throws Exception {
        // Reads the item's role view from the server.
        org.json.JSONArray nodes = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "volumes/" + VOLUME + "/" + itemId
                + "/role-view?volume_type=employee&owner_code=org-demo&access_token=" + token).result).getJSONObject("result").getJSONArray("nodes");
        // A TreeMap keyed by display name compares equal regardless of order; a second node with
        // the same name would overwrite the first.
        java.util.Map<String, String> members = new java.util.TreeMap<>();
        for (int i = 0; i < nodes.length(); i++) {
            members.put(nodes.getJSONObject(i).getString("name"), nodes.getJSONObject(i).getString("role_id"));
        }
        return members;
    }

    @Test
    public void aDocsMembersAreListedOneTakenOffAndAnotherGivenARole() throws Exception {
        String plan = create("", "plan.txt", false);
        // alice edits the doc
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "volumes/" + VOLUME + "/" + plan
                + "/authorization?ops=add&volume_type=employee&owner_code=org-demo&access_token=" + token,
                "{\"role_id\":\"editor\",\"scopes\":[\"/org-demo/u-demo-0002\"],\"metadata\":[{\"scope\":\"/org-demo/u-demo-0002\",\"metadata\":\"Demo Company\",\"type\":1}]}");
        // An editor was added on the server first, so the doc has two members before the screens
        // open.
        FragmentActivity center = (FragmentActivity) openDocsCenter();
        RecyclerView myDocs = myDocs(center);
        waitFor(1500, () -> names(myDocs).contains("plan.txt"));

        // The members entry opens the role views screen listing the owner, then the editor.
        pickFromMore(center, myDocs, "plan.txt", center.getString(R.string.doc_more_item_assist_member));
        Intent open = shadowOf(center).getNextStartedActivity();
        assertEquals(DocRoleViewsActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity roles = Robolectric.buildActivity(DocRoleViewsActivity.class, open).setup().get();
        RecyclerView members = roles.findViewById(R.id.rv_role_views);
        waitFor(1500, () -> texts(members, R.id.tv_username).size() >= 2);
        assertEquals(java.util.Arrays.asList("Demo User", "Alice Wang"), texts(members, R.id.tv_username));
        // the doc's roles list, for the doc the docs center names
        FragmentActivity docRoles = Robolectric.buildActivity(com.velbevan.workplus.module.docs_center.activity.DocRolesActivity.class,
                new Intent(app, com.velbevan.workplus.module.docs_center.activity.DocRolesActivity.class).putExtras(open)).setup().get();
        // The roles screen is built with the extras the members screen got, so it names the same
        // doc; it lists Owner, Editor and Viewer in that order.
        RecyclerView roleRows = docRoles.findViewById(R.id.rv_roles);
        waitFor(1500, () -> 3 <= texts(roleRows, R.id.tv_role_name).size());
        assertEquals(java.util.Arrays.asList("Owner", "Editor", "Viewer"), texts(roleRows, R.id.tv_role_name));

        // a harmless mistake: the owner can't be taken off, his row has no delete button
        assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.iv_delete_node).getVisibility());
        // Row 0 is the owner, whose delete button is gone; row 1's delete removes the editor.
        members.getChildAt(1).findViewById(R.id.iv_delete_node).performClick();
        waitFor(1500, () -> 1 == texts(members, R.id.tv_username).size());
        assertEquals(java.util.Collections.singletonList("Demo User"), texts(members, R.id.tv_username));
        // Only the owner keeps a role on the server.
        assertEquals(java.util.Collections.singletonMap("Demo User", "owner"), membersOnServer(plan));

        // bob is given the viewer's role: picked among the contacts, then the role chosen
        roles.findViewById(R.id.title_bar_common_right_img).performClick();
        // The title bar's right image opens the add-member screen.
        Intent add = shadowOf(roles).getNextStartedActivity();
        assertEquals(DocAddMemberActivity.class.getName(), add.getComponent().getClassName());
        FragmentActivity adding = Robolectric.buildActivity(DocAddMemberActivity.class, add).setup().get();
        // a harmless mistake: nobody picked yet, nothing is sent
        adding.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nobody picked shows the empty tip, and the server keeps the owner alone.
        waitFor(1500, () -> adding.getString(R.string.doc_add_member_no_allow_empty_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(adding.getString(R.string.doc_add_member_no_allow_empty_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Collections.singletonMap("Demo User", "owner"), membersOnServer(plan));

        adding.findViewById(R.id.tv_add_member).performClick();
        // The add tap starts the contact picker; the contact's scope is set in SelectedContactList
        // with its path, and an OK result is delivered as if picked.
        Intent picker = shadowOf(adding).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), picker.getComponent().getClassName());
        com.selnotro.atwork.infrastructure.model.Employee bob = new com.selnotro.atwork.infrastructure.model.Employee();
        bob.id = "e-3";
        bob.userId = "u-demo-0003";
        bob.name = "Bob Li";
        bob.orgCode = "org-demo";
        com.selnotro.atwork.infrastructure.model.orgization.Scope scope = com.selnotro.atwork.infrastructure.model.orgization.Scope.ofEmployee(bob);
        scope.path = "/org-demo/u-demo-0003";
        com.selnotro.atwork.infrastructure.model.user.SelectedContactList.setScopeList(java.util.Collections.singletonList(scope));
        // A null data intent is enough, since the screen is expected to read the pick from
        // SelectedContactList.
        shadowOf(adding).receiveResult(picker, Activity.RESULT_OK, null);

        // The role entry opens the member ACL screen.
        adding.findViewById(R.id.view_start_get_auth).performClick();
        Intent choose = shadowOf(adding).getNextStartedActivity();
        assertEquals(DocEditMemberAclActivity.class.getName(), choose.getComponent().getClassName());
        FragmentActivity acl = Robolectric.buildActivity(DocEditMemberAclActivity.class, choose).setup().get();
        RecyclerView roleList = acl.findViewById(R.id.rv_role_list);
        // the owner's role is not given away
        waitFor(1500, () -> texts(roleList, R.id.tv_role_name).size() >= 2);
        // The role list offers Editor and Viewer only; child 1 is Viewer.
        assertEquals(java.util.Arrays.asList("Editor", "Viewer"), texts(roleList, R.id.tv_role_name));
        roleList.getChildAt(1).performClick();
        acl.findViewById(R.id.title_bar_common_back).performClick();
        // The back tap finishes the ACL screen; its result is handed to the add screen, which then
        // shows Viewer.
        shadowOf(adding).receiveResult(choose, shadowOf(acl).getResultCode(), shadowOf(acl).getResultIntent());
        assertEquals("Viewer", ((TextView) adding.findViewById(R.id.tv_select_auth)).getText().toString());

        // Confirm sends the add and finishes the screen once the server answers.
        adding.findViewById(R.id.tv_confirm).performClick();
        waitFor(1500, adding::isFinishing);
        assertTrue(adding.isFinishing());
        java.util.Map<String, String> expected = new java.util.TreeMap<>();
        expected.put("Demo User", "owner");
        expected.put("Bob Li", "viewer");
        // The server now lists the owner and the added contact, with their role ids as values.
        assertEquals(expected, membersOnServer(plan));
    }
}
