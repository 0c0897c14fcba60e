/*
 * Shows a dialog for entering a teat count and picking a status, then passes both to the hosting
 * TestListA. newInstance stores seven strings in the argument bundle, and onCreateDialog reads
 * them back: the teat string prefills the field, and the rest fill the title. The up and down
 * buttons step the count through 1 to 20 with setNum. Choosing a status radio button checks the
 * field's text and then either shows an alert or reports to the activity and dismisses. Most
 * fields are static, so the count, range, message and resources are shared by every instance and
 * read by the listeners when they fire.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class ProgTestDialogTeatsF extends DialogFragment
{
  private int statusKey;
  private static EditText mNumEdit;
  private static int value;
  private boolean mDown;
  private static int upRange, downRange, selectedValue;
  private ImageButton upButton, downButton;
  private static CharSequence cs;
  private static Resources res;

  public static ProgTestDialogTeatsF newInstance(String clN, String stN, String tsN, String gN, String adgN, String wN, String snN)
  {
    ProgTestDialogTeatsF frag = new ProgTestDialogTeatsF();
    Bundle args = new Bundle();
    frag.setArguments(args);
    args.putString("classN", clN);
    args.putString("statusN", stN);
    args.putString("teatsN", tsN);
    args.putString("genderN", gN);
    args.putString("adgN", adgN);
    args.putString("fatN", wN);
    args.putString("sireidN", snN);
    return frag;
  }

  final CharSequence[] items = 
  { " Nucleus ", " Lairage ", " Sold ", " Tested " };

  // Steps the field's value by one, wrapping around the range; an out-of-range value resets to dR
  private int setNum(EditText e, int i, int dR, int uR, boolean inc)
  {
    int n = i;
    if (!TextUtils.isEmpty(e.getText().toString()))
      i = Integer.valueOf(e.getText().toString());

    if (inc)
    {
      if ((i < dR) || (i > uR))
        i = dR;
      else
        i++;

      if (i > uR)
        i = dR;

      n = i;
    }
    else
    {
      if ((i < dR) || (i > uR))
        i = dR;
      else
        i--;

      if (i < dR)
        i = uR;

      n = i;
    }

    e.setText(String.valueOf(n));
    e.setSelection(e.getText().length());//Put the cursor at the end
    return n;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    res = getResources();
    String clN = getArguments().getString("classN");
    String stN = getArguments().getString("statusN");
    String tsN = getArguments().getString("teatsN");
    String gN = getArguments().getString("genderN");
    String adgN = getArguments().getString("adgN");
    String wN = getArguments().getString("fatN");
    String snN = getArguments().getString("sireidN");

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // Cleared first so a missing or empty teat argument starts stepping from 0. The first press in
    // either direction then gives 1, because 0 is below the range and resets to its low end.
    value = 0;

    // Inflate and set the layout for the dialog
    // Pass null as the parent view because its going in the dialog layout
    LayoutInflater inflater = getActivity().getLayoutInflater();

    View v = inflater.inflate(R.layout.prog_test_f, null);

    TextView sNumT = (TextView) v.findViewById(R.id.teats_title);
    sNumT.setText("Teats ");

    // Set up the input
    mNumEdit = (EditText) v.findViewById(R.id.teats);
    if (tsN != null && tsN.length() > 0)
    {
      // A zero or negative count is kept in value but leaves the field blank.
      value = Integer.parseInt(tsN);

      if (value > 0)
      {
        mNumEdit.setText(value + "");
      }
    }

    downButton = (ImageButton) v.findViewById(R.id.downButton1);
    upButton = (ImageButton) v.findViewById(R.id.upButton1);

    // The listeners read these statics when clicked, so they must be set before any click.
    downRange = 1;
    upRange = 20;

    mNumEdit.setSelection(mNumEdit.getText().length());//Put the cursor at the end

    upButton.setOnClickListener(new View.OnClickListener()
      { @Override
        public void onClick(View v)
        {
          mNumEdit.requestFocus();

          if (!mDown)
          {
            value = setNum(mNumEdit, value, downRange, upRange, true);
          }
          else
          {
            mDown = false;
          }
        }
      });

    downButton.setOnClickListener(new View.OnClickListener()
      { @Override
        public void onClick(View v)
        {
          mNumEdit.requestFocus();

          if (!mDown)
          {
            value = setNum(mNumEdit, value, downRange, upRange, false);
          }
          else
          {
            mDown = false;
          }
        }
      });

    RadioGroup statusRadioGroup =  (RadioGroup) v.findViewById(R.id.statusRadioGroup);
    statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      { @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
          View radioButton = group.findViewById(checkedId);
          int selectedIndex = group.indexOfChild(radioButton);

          // Maps the checked button's position in the group to a status key; any position past 3
          // gets the same key as position 3.
          switch (selectedIndex)
          {
            case 0:
              statusKey = 250;
              break;
            case 1:
              statusKey = 249;
              break;
            case 2:
              statusKey = 260;
              break;
            case 3:
              statusKey = 240;
              break;
            default:
              statusKey = 240;
              break;
          }

          // Reads the field's text rather than value, so a typed number counts as well as stepped
          // ones.
          String checkText = mNumEdit.getText().toString();
          if(checkText.length() > 0)
          {
            selectedValue = Integer.parseInt(checkText);
          }
          else
          {
            selectedValue = 0;
          }

          // An empty field passes as 0 and is sent on. A value such as 25 shows the range message
          // filled with "1" and "20", and the dialog stays open.
          if (selectedValue > 0 && (selectedValue < downRange || selectedValue > upRange))
          {
          cs = String.format(res.getString(R.string.prog_teats), Integer.toString(downRange), Integer.toString(upRange));
          makeCroutonStr();
          }
          else
          {
            ((TestListA) getActivity()).UpdateProgStatus(statusKey, selectedValue);
            dismiss();
          }
        }
      });

    // The title format receives the program id followed by gender, class, adg, fat, sire and
    // status, in that order.
    builder.setIcon(R.drawable.pig)
      .setTitle(String.format(getString(R.string.status_title), TestListA.mProgID, gN, clN, adgN, wN, snN, stN))
      .setView(v);

    v.findViewById(R.id.num1).requestFocus();

    // Create the AlertDialog object and return it
    return builder.create();
  }

  /**
   * Relays the shared message to TestListA with mode 0.
   */
  private static void makeCroutonStr()
  {
    TestListA.makeCroutonStr(cs, 0);
  }
}
