/*
 * Hosts ProgenyF for entering a new progeny event. On larger screens it narrows the window, and it
 * routes menu actions to ProgenyF's static save and date methods. onCreate stores the instance in
 * a static field, and the static close and crouton helpers act on it. Those helpers need onCreate
 * to have run and always target the most recently created instance.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class ProgenyA extends Activity
{
  private static Activity activity;
  private InputMethodManager inputManager;
  private int rotation;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    activity = this;

    // The width is worked out in density-independent units. For example, with density 2 and 1200
    // pixels, pw is 600, which falls in the middle band, so w is 420 × 2 = 840 pixels. Up to 360
    // keeps the full width, and above 640 uses 500 units.
    if (GWA.diagonal >= 7.0)
    {
      DisplayMetrics dm = getResources().getDisplayMetrics();
      float pw = dm.widthPixels / GWA.density;
      int w;
      if(pw <= 360)
      {
        w = Math.round(pw * GWA.density);
      }
      else if(pw <= 640)  /// Tablet
      {
        w = Math.round(420 * GWA.density);
      }
      else
      {
        w = Math.round(500 * GWA.density);
      }
      getWindow().setLayout(w, LayoutParams.WRAP_CONTENT);
    }

    setContentView(R.layout.progeny_a);
    setTitle(R.string.progeny_new_event);

    inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    ActionBar actionBar = getActionBar();
    if(actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // API 29+: draw the system bar backgrounds, with a transparent navigation bar in landscape
    if (Build.VERSION.SDK_INT >= 29)
    {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

      if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        rotation = 1;
      }
      else //PORTRAIT
      {
        rotation = 0;
      }

      // Only landscape reaches this branch and gets a transparent navigation bar.
      if(rotation > 0)
      {
        getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, activity.getTheme()));
      }
    }

    // On recreation the fragment manager restores the existing ProgenyF, so adding another here
    // would stack a duplicate.
    if (savedInstanceState == null)
    {
      ProgenyF newFragment = new ProgenyF();
      getFragmentManager().beginTransaction().add(R.id.progeny_new, newFragment).commit();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.newmenu_p, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    View view;

    // Have to manually handle the home button
    if (item.getItemId() == android.R.id.home)
    {
      Intent intent = new Intent(this, GWA.class);
      // Brings back an existing GWA and clears the activities above it instead of stacking a new
      // copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      return true;
    }

    int id = item.getItemId();
    switch (id)
    {
      case R.id.addprogeny:
        view = activity.getCurrentFocus();

        // If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null)
        {
          view = new View(activity);
        }

        // Hides the keyboard before saving so it does not stay over the screen.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        ProgenyF.saveState();
        // Falls through to the superclass call, so saving returns that call's result.
        break;

      case R.id.today:
        // Sets midnight in maxTime's month and year on the day before maxTime.monthDay, then
        // pushes that date into ProgenyF.
        GWA.currentTime.set(0, 0, 0, (GWA.maxTime.monthDay - 1), GWA.maxTime.month, GWA.maxTime.year);
        ProgenyF.SetDateP(GWA.currentTime.year, GWA.currentTime.month, GWA.currentTime.monthDay);
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy()
  {
    // Drops croutons queued for this activity so none are shown against a destroyed window.
    Crouton.clearCroutonsForActivity(this);

    super.onDestroy();
  }

  public static void closeActivity()
  {
    activity.finish();
  }

  public static void makeCrouton(int id)
  {
    Crouton.makeText(activity, id, Style.ALERT).show();
  }

  public static void makeCroutonStr(CharSequence cs, int mode)
  {
    Style cStyle = null;

    // Any mode other than 0, 1 or 2 leaves the style null when the crouton is built.
    switch (mode)
    {
      case 0:
        cStyle = Style.ALERT;
        break;
      case 1:
        cStyle = Style.CONFIRM;
        break;
      case 2:
        cStyle = Style.INFO;
        break;
    }

    Crouton.makeText(activity, cs, cStyle).show();
  }
}
