/*
 * Runs the main gallery screen, where the drawer picks one of three sections (all media, pictures,
 * videos) and an options-menu toggle picks timeline mode (currentMode 1) or album mode (2). Each
 * mode has its own TabInfo map keyed by the same drawer ids, which gives the fragment class, tag
 * and title to show. onCreate reads a possible pick intent, builds the views and both maps, and
 * then shows the current section once storage read permission is granted, either at once or later
 * from onRequestPermissionsResult. Section fragments call back through attachView, startSelection,
 * updateSelection and the list callbacks, which drive the action mode, the empty hint and the item
 * animator through sectionListener. In pick mode the picked item's content URI goes back as the
 * activity result. MediaSaveService is bound from onStart to onStop so that saveToUri can reach
 * it.
 */
package picture.image.photo.gallery.folder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.PromotionListener;
import net.fenvaro.android.xmlparser.PromotionManager;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TabInfo;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.prefs.SortPreferences;
import picture.image.photo.gallery.folder.interfaces.AdapterListener;
import picture.image.photo.gallery.folder.interfaces.SectionPresenter;
import picture.image.photo.gallery.folder.interfaces.SectionView;

import picture.image.photo.gallery.folder.display.AdHelper;
import picture.image.photo.gallery.folder.display.ViewUtils;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;
import picture.image.photo.gallery.folder.widgets.list.ThumbVisibilityListener;

/**
 * Main activity - hosts the timeline and album sections of our application
 */
public class CCGalleryActivity extends AppCompatActivity implements ThumbVisibilityListener,
    NavigationView.OnNavigationItemSelectedListener, PromotionListener,
    AdapterListener, SectionPresenter {

  /// Section reenter data
  private ActivityResultCallback reenterListener;

  /// Section media loader
  SectionView sectionView;

  android.support.v7.view.ActionMode actionMode;
  /**
   * One callback instance is created with the activity and reused by every startSupportActionMode
   * call in startSelection.
   */
  private android.support.v7.view.ActionMode.Callback actionModeCallback = new SelectionModeCallback(this);

  /// Action sectionListener
  ActionListener sectionListener;

  /**
   * Drawer item id of the visible section; it is the key into both section maps, is written out in
   * onSaveInstanceState and is read back in onCreate.
   */
  private int currentNavId;
  /**
   * Passed to bindService in onStart and to unbindService in onStop.
   */
  private ServiceConnection serviceConnection = new GalleryServiceConnection(this);
  private SharedPreferences prefs;
  private Menu optionsMenu;
  private ActionBar actionBar;
  DrawerLayout drawerLayout;
  private NavigationView navigationView;
  private FloatingActionButton cameraFab;

  /**
   * Format string with one placeholder that updateSelection fills with the selected item count.
   */
  private String selectedTitleFormat;
  /**
   * Created in onCreate and used to post message 1 from updateSelection and message 2 from
   * onItemsDeleted with a delay.
   */
  private Handler handler;
  /**
   * progress dialog
   */
  private WaitingDialog progressDialog;

  /**
   * Maps a drawer id to the timeline TabInfo; albumSections uses the same three ids, so changing
   * mode keeps the current drawer selection.
   */
  private android.support.v4.util.ArrayMap timelineSections;
  private android.support.v4.util.ArrayMap albumSections;
  /**
   * Checked by onStop so that unbindService runs only when this flag is set.
   */
  boolean serviceBound;
  /**
   * saveToUri calls this directly, so it must be set before any save is requested.
   */
  MediaSaveService saveService;
  /**
   * When set, onStart clears it and then shows the current section if storage permission is
   * granted, or finishes if it is not.
   */
  boolean pendingLoad;

  // Promotion entry in the navigation header
  View promoView;
  ImageView promoIcon;
  TextView promoInfo;

  /**
   * Value 1 is timeline and 2 is album; initSections reads it from SortPreferences with 1 as the
   * default, and each toggle in onOptionsItemSelected writes it back.
   */
  int currentMode; //标注当前主界面的模式是按照创建日期（timeline）还是相册模式（albummode）

  com.google.android.gms.ads.InterstitialAd interstitialAd;

  // True when started with a pick intent
  private boolean pickMode;

  /**
   * A currentMode other than 1 or 2 leaves nextSection null, so no fragment is shown and the title
   * is not changed.
   */
  private void showCurrentSection() {

    TabInfo nextSection = null;
    if(currentMode==1){
      nextSection = (TabInfo) timelineSections.get(currentNavId);
    }else if(currentMode==2){//album mode
      nextSection = (TabInfo) albumSections.get(currentNavId);
    }
    // commitAllowingStateLoss lets the swap go through even after state has been saved, since this
    // also runs from the permission result and from onStart.
    if (nextSection != null) {
      // Insert section fragment
      // Create the list fragment and add it as our sole content.
      Fragment examplesFragment =
          Fragment.instantiate(this, nextSection.getFragmentClass().getName());
      // create/reattach transaction
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment, examplesFragment, nextSection.getTag())
          .commitAllowingStateLoss();
      navigationView.setCheckedItem(currentNavId);
      // In pick mode the picker title set in setupViews is kept.
      if (!pickMode) {
        actionBar.setTitle(nextSection.getTitleRes());
      }
    }
  }

  /**
   * Builds an intent for this app's settings page: from API 9 it uses the application details
   * action with a package: URI, and at API 8 or below it names the settings component directly and
   * passes the package name as an extra.
   */
  Intent buildAppSettingsIntent(Context context) {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.fromParts("package", getPackageName(), null));
    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
      intent.setAction(Intent.ACTION_VIEW);
      intent.setClassName("com.android.settings",
          "com.android.settings.InstalledAppDetails");
      intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
    }
    return intent;
  }

  private void readPickIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      //查看外部调用的action是否为选择
      String action = intent.getAction();
      if (action != null) {
        pickMode = Intent.ACTION_PICK.equalsIgnoreCase(action);
        if (pickMode) { // adjust Intent type to correspond
          // The type goes through ViewUtils.nullToEmpty before the prefix and suffix checks.
          String type = ViewUtils.nullToEmpty(intent.getType());
          if (type.startsWith("vnd.android.cursor.dir/")) {
            if (type.endsWith("/image")) {
              intent.setType("image/*");
            }
            if (type.endsWith("/video")) {
              intent.setType("video/*");
            }
          }
        }
      }
    }
  }

  /**
   * Must run after readPickIntent, since pickMode decides the toolbar colour, the title, whether
   * the drawer is locked and whether the camera button is kept.
   */
  private void setupViews() {
    // Setup toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    // Up button for Picker-mode.
    if (pickMode) {
      toolbar.setBackgroundResource(R.color.colorAccent);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.title_gallery_picker);
      toolbar.setNavigationOnClickListener(new PickerUpClickListener(this));
    }

    // Getting drawer layout
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    if (pickMode) {
      // lock it if pick intent called
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    } else {
      // Outside pick mode the drawer gets a toggle on the toolbar; syncState lines the toggle up
      // with the drawer's current state.
      android.support.v7.app.ActionBarDrawerToggle toggle = new GalleryDrawerToggle(this, this,
          drawerLayout, toolbar,
              R.string.navigation_drawer_open,
              R.string.navigation_drawer_close);
      drawerLayout.addDrawerListener(toggle);
      toggle.syncState();
    }

    //Getting navigation view
    navigationView = (NavigationView) findViewById(R.id.navigation);
    // The three promotion views all come from the first header view of the navigation drawer.
    promoView=navigationView.getHeaderView(0).findViewById(R.id.promotion_play_icon_layout);
    promoIcon=(ImageView) navigationView.getHeaderView(0).findViewById(R.id.promotion_play_icon_layout_icon);
    promoInfo=(TextView) navigationView.getHeaderView(0).findViewById(R.id.promotion_play_icon_layout_app_info);
    navigationView.setNavigationItemSelectedListener(this);

    // Set up camera fab
    cameraFab = (FloatingActionButton) findViewById(R.id.fab_camera);
    // The camera button starts hidden; in pick mode the field is set to null, so the later null
    // checks in the mode toggles and thumb callbacks leave it alone.
    if (cameraFab != null) {
      cameraFab.hide();
      if (pickMode) {
        cameraFab = null;
      } else {
        cameraFab.setOnClickListener(new CameraClickListener(this));
      }
    }

    // Waiting dialog
    progressDialog = WaitingDialog.create(this);

    // Selected menu title
    selectedTitleFormat = getResources().getString(R.string.menu_selected);
  }

  /**
   * Must run after readPickIntent, because in pick mode the starting section depends on the type
   * that readPickIntent may have rewritten.
   */
  private void initSections() {
    // Sections
    //timeline sections
    timelineSections = new android.support.v4.util.ArrayMap();
    timelineSections.put(R.id.nav_all_media, new TabInfo(MixedTimelineFragment.class,
            R.string.section_title_all, "TimeLine_all", null));

    timelineSections.put(R.id.nav_pic, new TabInfo(ImageTimelineFragment.class,
            R.string.section_title_pic, "TimeLine_photo", null));

    timelineSections.put(R.id.nav_video,
        new TabInfo(VideoFragment.class, R.string.section_title_vid, "TimeLine_video", null));

    //album sections
    albumSections = new android.support.v4.util.ArrayMap();
    albumSections.put(R.id.nav_all_media, new TabInfo(AlbumFragment.class,
            R.string.section_title_all, "Album_all", null));

    albumSections.put(R.id.nav_pic, new TabInfo(PhotoAlbumFragment.class,
            R.string.section_title_pic, "Album_photo", null));

    albumSections.put(R.id.nav_video,
        new TabInfo(VideoAlbumFragment.class, R.string.section_title_vid, "Album_video", null));

    // Current section
    prefs = getPreferences(MODE_PRIVATE);
    if (pickMode) {
      String type = getIntent().getType();
      if (type != null) {
        if ("image/*".equals(type)) {
          currentNavId = R.id.nav_pic;
        } else if ("video/*".equals(type)) {
          currentNavId = R.id.nav_video;
        } else {
          currentNavId = R.id.nav_all_media;
        }
      } else {
        currentNavId = R.id.nav_all_media;
      }
    } else {
      currentNavId = R.id.nav_all_media;
    }
    //读取当前的模式是albummode还是timeline mode
    currentMode=SortPreferences.getSortedAction(prefs,1);
  }

  /**
   * The title shows itemsCount. When nothing is selected, delete is disabled and message 1 is
   * posted 300 ms later. In timeline mode the cancel-select-all item is shown only when albumCount
   * is nonzero and equals itemsCount; for example 5 and 5 shows cancel, while 3 and 5 or 0 and 5
   * shows select all.
   */
  @Override public void updateSelection(int albumCount, int itemsCount) {
    if (actionMode != null) {
      actionMode.setTitle(String.format(selectedTitleFormat, itemsCount));
      // Total items count we know too
      MenuItem delItem = actionMode.getMenu().findItem(R.id.action_delete);
      // Enable or disable delete item
      if (itemsCount == 0) {
        delItem.setEnabled(false);
        // Reset action mode after delay
        handler.sendEmptyMessageDelayed(1, 300);
      } else {
        delItem.setEnabled(true);
        // Toggle select all / cancel select all in timeline mode
          if(currentMode==1) {
              MenuItem selectAllItem = actionMode.getMenu().findItem(R.id.action_selectall);
              MenuItem canceSelectAllItem=actionMode.getMenu().findItem(R.id.action_selectall_cancel);
              if(albumCount==0){
                  selectAllItem.setVisible(true);
                  canceSelectAllItem.setVisible(false);
              }else{
                  if(albumCount==itemsCount){
                      selectAllItem.setVisible(false);
                      canceSelectAllItem.setVisible(true);
                  }else{
                      selectAllItem.setVisible(true);
                      canceSelectAllItem.setVisible(false);
                  }
              }
          }
      }
    }
  }

  /**
   * Hands the URI, the listener and this activity's ContentResolver to the bound service.
   */
  public void saveToUri(Uri uri,OnMediaSavedListener savedListener) {
    saveService.exportPhoto(uri,savedListener,getContentResolver());
  }

  /**
   * Passes the items to PromotionManager and invalidates the options menu, so onPrepareOptionsMenu
   * runs again and refreshes the gift icon.
   */
  @Override public void onItemsUpdated(ArrayList items) {
    PromotionManager.updateAppList(items);
    invalidateOptionsMenu();
  }

  public void setSectionListener(ActionListener sectionListener) {
    this.sectionListener = sectionListener;
  }

  public void setReenterListener(ActivityResultCallback reenterListener) {
    this.reenterListener = reenterListener;
  }

  /**
   * The activity registers itself as the adapter listener, so the list callbacks below reach it.
   */
  @Override public void attachView(SectionView view) {
    sectionView = view;
    sectionView.setAdapterListener(this);
  }

  /**
   * Media type 1 is read as a photo and 2 as a video; any other type still returns RESULT_OK, but
   * with an intent that carries no data.
   */
  @Override public void onMediaPicked(MediaItem item) {
    Intent i = new Intent();
    if (item.getMediaType() == 1) {
      i.setData(((PhotoItem) item).getContentUri());
    } else if (item.getMediaType() == 2) {
      VideoItem vi = (VideoItem) item;
      i.setData(vi.getContentUri());
    }
    setResult(RESULT_OK, i);
    finish();
  }

  /**
   * For the three section ids, choosing a different section shows the interstitial if one is
   * loaded, looks up the TabInfo for the current mode and replaces the fragment; choosing the same
   * section only marks it as checked. The rate item calls PromotionManager.rateApp. In every case
   * the drawer is closed and true is returned.
   */
  @Override public boolean onNavigationItemSelected(MenuItem menuItem) {
    int id = menuItem.getItemId();
    if (R.id.nav_all_media == id
        || R.id.nav_pic == id
        || R.id.nav_video == id) {
      if (currentNavId != id) {

          if (interstitialAd != null && interstitialAd.isLoaded()) {
              interstitialAd.show();
          }
            currentNavId = id;
            TabInfo section = null;
            // Any mode other than 1 uses the album map here, unlike showCurrentSection, which
            // shows nothing for modes other than 1 and 2.
            if(currentMode==1){
              section = (TabInfo) timelineSections.get(currentNavId);
            }else{
              section = (TabInfo) albumSections.get(currentNavId);
            }

            Fragment examplesFragment =
                    Fragment.instantiate(this, section.getFragmentClass().getName());
            // create/reattach transaction
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, examplesFragment,
                    section.getTag()).commit();
            actionBar.setTitle(section.getTitleRes());
            cameraFab.hide();


      }
      navigationView.setCheckedItem(id);
    } else if (R.id.nav_rate == id) {
      PromotionManager.rateApp();
    }
    drawerLayout.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Does nothing until attachView has supplied a loader, and again after detachView clears it.
   */
  @Override public void startSelection() {
    if (sectionView != null) {
      sectionView.startSelectionMode();
      actionMode = startSupportActionMode(actionModeCallback);
      if (sectionListener != null) {
        sectionListener.removeItemAnimator();
      }
    }
  }

  @Override public void showProgress() {
    progressDialog.show();
  }

  @Override public void hideProgress() {
    progressDialog.dismiss();
  }

  /**
   * Hands the reenter result to whatever callback a section registered through setReenterListener.
   */
  @Override public void onActivityReenter(int resultCode, Intent data) {
    super.onActivityReenter(resultCode, data);
    if (reenterListener != null) {
      reenterListener.onResult(resultCode, data);
    }
  }

  /**
   * In pick mode an OK result with data is passed straight back as this activity's own result and
   * the picker closes; other results are ignored.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if  (pickMode) {
      // handle delete source events
      if (resultCode == RESULT_OK && data != null) {
        setResult(RESULT_OK, data);
        finish();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * The drawer closes first. With no action mode, or in pick mode, back goes to
   * PromotionManager.handleBackPressed; only while an action mode is active outside pick mode does
   * back fall through to the default handling.
   */
  @Override public void onBackPressed() {
    // Check drawer visibility
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else if (actionMode == null || pickMode){
      PromotionManager.handleBackPressed();
    }else{
      super.onBackPressed();
    }

  }

  /**
   * The order matters: the handler exists before any callback can post to it, readPickIntent sets
   * pickMode before setupViews and initSections read it, and initSections fills the maps and
   * currentMode before any section is shown.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ccgallery_main);
      PromotionManager.init(this,this,"http://promo.example/promotion/photogift/");
      PromotionManager.start();
    // The handler must exist before updateSelection or onItemsDeleted post messages.
    handler = new GalleryHandler(this, getMainLooper());

    // Pre-initialization
    readPickIntent(); //查看外部调用的action是否为选择
    setupViews();
    initSections();
      //选择权限，安卓6.0之后的困扰
    if (ActivityCompat.checkSelfPermission(this,
        Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {

      // When a rationale should be shown, the early return skips the banner and interstitial setup
      // at the end of onCreate.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.READ_EXTERNAL_STORAGE)) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.no_permission);
        builder.setMessage(R.string.no_permission_sum);
        builder.setPositiveButton(R.string.ok, new StoragePermissionClickListener(this));
        builder.setNegativeButton(R.string.exit, new FinishDialogClickListener(this));
        builder.create().show();
        return;
      } else {
        // Request code 101 is the one onRequestPermissionsResult checks before showing the
        // section.
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
            101);
      }
    } else {
      // Show new section immediately
      if (savedInstanceState == null) {
        showCurrentSection();
      } else {
        currentNavId
            = savedInstanceState.getInt("saveState_current_session", R.id.nav_all_media);
        TabInfo currentSection=null;
        if(currentMode==1){
          currentSection=(TabInfo) timelineSections.get(currentNavId);
        }else if(currentMode==2){
          currentSection=(TabInfo) albumSections.get(currentNavId);
        }

        if (currentSection != null) {
          actionBar.setTitle(currentSection.getTitleRes());
          navigationView.setCheckedItem(currentNavId);
        }
      }
    }
    AdHelper.showBannerAd(this);
    interstitialAd =new com.google.android.gms.ads.InterstitialAd(this);
    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    interstitialAd.setAdListener(new GalleryAdListener(this));
  }

  /**
   * Only the toggle for the other mode is shown: timeline mode shows the album item, and album
   * mode shows the time item.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.ccgallery_ab_all_media_menu, menu);
    optionsMenu= menu;
    MenuItem timeMenuItem=optionsMenu.findItem(R.id.action_time);
    MenuItem albumMenuItem=optionsMenu.findItem(R.id.action_album);
    if(currentMode==1){
      albumMenuItem.setVisible(true);
      timeMenuItem.setVisible(false);
    }else if(currentMode==2){
      albumMenuItem.setVisible(false);
      timeMenuItem.setVisible(true);
    }

    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    PromotionManager.destroy();
  }

  /**
   * The album and time items show the interstitial if one is loaded, even when that mode is
   * already active. Only an actual change swaps the fragment for the same drawer id in the other
   * map, saves the mode, and swaps which toggle is visible.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    boolean result;
    int itemId = item.getItemId();
    if (itemId==R.id.action_album) {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        if(currentMode!=2){
            currentMode=2;

            TabInfo section=(TabInfo) albumSections.get(currentNavId);

            Fragment examplesFragment=Fragment.instantiate(this,section.getFragmentClass().getName());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, examplesFragment,section.getTag()).commit();
            actionBar.setTitle(section.getTitleRes());

            SortPreferences.setSortedAction(prefs, currentMode);

            item.setVisible(false);
            optionsMenu.findItem(R.id.action_time).setVisible(true);

            //隐藏相机按钮
            if(cameraFab!=null) {
                cameraFab.hide();
            }
        }
      result = true;
    } else if (itemId==R.id.action_time) {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        if(currentMode!=1) {
            currentMode = 1;

            TabInfo section = (TabInfo) timelineSections.get(currentNavId);

            Fragment examplesFragment = Fragment.instantiate(this, section.getFragmentClass().getName());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, examplesFragment, section.getTag()).commit();
            actionBar.setTitle(section.getTitleRes());

            SortPreferences.setSortedAction(prefs, currentMode);

            item.setVisible(false);
            optionsMenu.findItem(R.id.action_album).setVisible(true);

            //隐藏相机按钮
            if(cameraFab!=null) {
                cameraFab.hide();
            }
        }
      result = true;
    } else if (itemId==R.id.ml_menu_gift) {
      startActivity(new Intent(this, GiftActivity.class));
      result =  true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return  result;
  }

  @Override
  protected void onPause() {
    super.onPause();
    com.c.a.b_2.a(this);
  }

  /**
   * Runs each time the menu is invalidated, here from onResume and onItemsUpdated, so the gift
   * icon follows PromotionManager's current icon.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {

    MenuItem m = menu.findItem(R.id.ml_menu_gift);
    m.setIcon(PromotionManager.getGiftIcon());

    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * On a grant of request 101 the section is shown; on a denial or an empty result a dialog offers
   * an OK button or exit.
   */
  @Override
  public void onRequestPermissionsResult(final int requestCode, String permissions[],
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (101 == requestCode ) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
        showCurrentSection();
      } else {
          android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
          builder.setTitle(R.string.apply_permission);
          builder.setIcon(R.mipmap.logo);
          builder.setMessage(R.string.no_permission_sum);
          builder.setPositiveButton(R.string.ok, new StorageAccessClickListener(this));
          builder.setNegativeButton(R.string.exit, new FinishClickListener(this));
          builder.create().show();
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      invalidateOptionsMenu();
    }
    com.c.a.b_2.b(this);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The key must match the one onCreate reads when it restores the drawer id.
    outState.putInt("saveState_current_session", currentNavId);
  }

  @Override protected void onStart() {
    super.onStart();
    // BIND_AUTO_CREATE starts the service if it is not running; the binding is released in onStop.
    bindService(new Intent(this, MediaSaveService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    // Show the current section if loading was postponed
    if (pendingLoad) {
      pendingLoad = false;
      if (ActivityCompat.checkSelfPermission(this,
          Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        showCurrentSection();
      } else {
        // Can't work without storage access
        finish();
      }
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (serviceBound) {
      unbindService(serviceConnection);
    }
  }

  @Override public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Release some resources
    Glide.get(this).trimMemory(level);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * The list is empty: the section shows its empty hint and any action mode ends.
   */
  @Override public void onListEmpty() {
    if (sectionListener != null) {
      sectionListener.showEmptyHint();
    }
    if (actionMode != null) {
      actionMode.finish();
    }
  }

  @Override public void onItemAdded() {
    // The list has items again, so the section hides its empty hint
    if (sectionListener != null) {
      sectionListener.hideEmptyHint();
    }
  }

  @Override public void onDeleteStarted() {
    // The section animates the deletions
    if (sectionListener != null) {
      sectionListener.restoreItemAnimator();
    }
  }

  /**
   * Message 2 is posted 800 ms later, after the deletion animation started in onDeleteStarted.
   */
  @Override public void onItemsDeleted() {
    handler.sendEmptyMessageDelayed(2, 800L);
  }

  @Override public void detachView() {
    // invalidate our observer
    sectionView = null;
  }

  /**
   * While thumbnails are shown the camera button is hidden; in the videos section it is left as it
   * is.
   */
  @Override public void onThumbShown() {
    if (currentNavId != R.id.nav_video) {
      if(cameraFab!=null) {
        cameraFab.hide();
      }
    }
  }

  /**
   * Hiding the thumbnails shows the camera button again, except in the videos section; the null
   * check covers pick mode, where the field is null.
   */
  @Override public void onThumbHidden() {
    if (currentNavId != R.id.nav_video) {
      if(cameraFab!=null) {
        cameraFab.show();
      }
    }
  }

  @Override public boolean isPickMode() {
    return pickMode;
  }
}
