/*
 * Drives each grower event form through Robolectric, one test per event type, and checks what a
 * save writes to the database. Each test calls startList for a fresh install, opens the form with
 * open(position) from the list's event menu, checks the defaults in its spinners and fields, then
 * types an out-of-range value. It checks that save returns false with a message and no row
 * written, then saves valid entries and compares whole tables through rows and the stock on hand
 * through pigs. The helpers and the list state come from GrowerJobsTest's static members, so
 * startList must run before open. Event keys start at 1001 on each fresh install, as every
 * expected row shows.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import static com.vellaza.elitemobile.GrowerJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each grower event type GrowNewF saves, chosen from the list's event menu by its position. */
@RunWith(RobolectricTestRunner.class)
public class GrowerEventTypesTest {

	/**
	 * Menu position 1 is Feed Delivery. Its form preselects Creep in spinner 3 at a unit price of
	 * 900.00 and refuses 60 against the 0.0–50.0 range before saving 12.5. A second delivery picks
	 * feed entry 2, which loads Grower at 500.00; once saved at 520 it writes 520 back into DIETS
	 * for FEEDKEY 3. Both FEEDIN rows carry stage 22, shown as Nursery. Neither delivery touches
	 * GINVENTORY, so pigs() stays empty.
	 */
	@Test
	public void feedDeliveryWritesFeedinAndTheDietsNewPrice() {
		startList();
		GrowNewA form = open(1);
		assertEquals("Feed Delivery", form.getTitle().toString());
		assertEquals("Creep", selected(form, 3));
		assertEquals("900.00", text(form, R.id.number3));
		type(form, R.id.number2, "60");
		assertFalse(save(form));
		assertTrue(shows(form, "Feed amount must be between 0.0 and 50.0"));
		// The refused save leaves FEEDIN empty, so validation runs before anything is written.
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM FEEDIN"));

		type(form, R.id.number2, "12.5");
		assertTrue(save(form));
		form = open(1);
		pick(form, 3, 2);
		assertEquals("500.00", text(form, R.id.number3));
		type(form, R.id.number2, "8");
		type(form, R.id.number3, "520");
		assertTrue(save(form));

		// MJDE and LYS come with the feed chosen (15 and 1.4 for Creep, 14 and 1 for Grower),
		// while UNITPRICE is the loaded or typed price.
		assertEquals("1001 1 22 1 12.5 900 15 1.4|1002 1 22 3 8 520 14 1", rows(
				"SELECT FKEY, EVENTTYPE, STAGEKEY, FEEDKEY, AMOUNT, UNITPRICE, MJDE, LYS FROM FEEDIN"));
		// The details text shows a loaded price to two places ($900.00) but a typed one as typed
		// ($520), and likewise the amount.
		assertEquals("1001 1 Stage: Nursery | Feed: Creep | Amount: 12.5 | Unit: $900.00 | DE MJ/kg: 15.00 | A. Lys: 1.40"
				+ "|1002 1 Stage: Nursery | Feed: Grower | Amount: 8 | Unit: $520 | DE MJ/kg: 14.00 | A. Lys: 1.00",
				rows("SELECT EVENTKEY, EVENTTYPE, EVENTDETAILS FROM GHISTORY"));
		assertEquals("520", AppHost.value("SELECT UNITPRICE FROM DIETS WHERE FEEDKEY = 3"));
		assertEquals("", pigs());
		// The list reloads on the resume that save performs, so it already holds both events.
		assertEquals(2, listRows().size());

		// an amount typed from its decimal point is no adjustment's minus sign
		form = open(1);
		type(form, R.id.number2, ".5");
		assertTrue(save(form));
		assertEquals("0.5", AppHost.value("SELECT AMOUNT FROM FEEDIN WHERE FKEY = 1003"));
	}

	/**
	 * Menu position 2 is Feed Adjustment, stored in FEEDIN with EVENTTYPE 2. An amount of 0 is
	 * refused and no GHISTORY row appears. Negative amounts are accepted and stored as ordinary
	 * negative numbers.
	 */
	@Test
	public void feedAdjustmentRefusesZeroAndTakesEitherMinusSign() {
		startList();
		GrowNewA form = open(2);
		assertEquals("Feed Adjustment", form.getTitle().toString());
		type(form, R.id.number2, "0");
		assertFalse(save(form));
		assertTrue(shows(form, "Feed delivered cannot be 0"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM GHISTORY"));

		type(form, R.id.number2, "-1.5");
		assertTrue(save(form));
		form = open(2);
		type(form, R.id.number2, "\u22120.5");
		assertTrue(save(form));
		assertEquals("1001 2 -1.5|1002 2 -0.5", rows("SELECT FKEY, EVENTTYPE, AMOUNT FROM FEEDIN"));
		assertEquals("1001 2|1002 2", rows("SELECT EVENTKEY, EVENTTYPE FROM GHISTORY"));
		assertEquals("", pigs());
	}

	/**
	 * Menu position 3 writes a MOVES row with EVENTTYPE 3 and leaves GINVENTORY alone. Stage
	 * defaults to Nursery and pig type (spinner 4) to Commercial. The count may be 0 to 9999, so
	 * 10000 is refused and MOVES stays empty.
	 */
	@Test
	public void stockCountWritesMovesAndLeavesThePigNumbers() {
		startList();
		GrowNewA form = open(3);
		assertEquals("Nursery", selected(form, 1));
		assertEquals("Commercial", selected(form, 4));
		// Picking entry 0 of the stage spinner still leaves Nursery selected.
		pick(form, 1, 0);
		assertEquals("Nursery", selected(form, 1));
		type(form, R.id.number1, "10000");
		assertFalse(save(form));
		assertTrue(shows(form, "Number of pigs must be between 0 and 9999"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM MOVES"));

		type(form, R.id.number1, "120");
		assertTrue(save(form));
		form = open(3);
		// Stage entry 2 is Weaner (TOKEY 23) and pig-type entry 0 is Breeding Stock (PIGTYPEKEY
		// 52), as the second rows show.
		pick(form, 1, 2);
		pick(form, 4, 0);
		type(form, R.id.number1, "80");
		assertTrue(save(form));
		assertEquals("1001 3 22 51 120|1002 3 23 52 80", rows("SELECT MKEY, EVENTTYPE, TOKEY, PIGTYPEKEY, NOPIGS FROM MOVES"));
		assertEquals("1001 Stage: Nursery | No Pigs: 120 | Pig Type: Commercial"
				+ "|1002 Stage: Weaner | No Pigs: 80 | Pig Type: Breeding Stock", rows("SELECT EVENTKEY, EVENTDETAILS FROM GHISTORY"));
		assertEquals("", pigs());
	}

	/**
	 * Purchase is menu position 4. With every SOURCE code deleted, picking it only shows a message
	 * and starts no form. On a second fresh install, with 5 pigs already on stage 22, the form
	 * preselects Supplier A and Nursery with an average weight of 7.0. A cleared weight is refused
	 * by the 1.0–200.0 kg range, and the 5 pigs stay as they were.
	 */
	@Test
	public void purchaseAddsToItsStageAndIsRefusedWithoutSources() {
		startList("DELETE FROM GCODES WHERE CODETYPE = 'SOURCE'");
		pick(list.getWindow().getDecorView(), 4);
		assertTrue(shows(list, "No purchase sources on file. Add sources on the desktop first."));
		assertNull(shadowOf(list).getNextStartedActivity());

		// startList mounts a new install again, so sources exist here, as the preselected Supplier
		// A shows.
		startList("INSERT INTO GINVENTORY (STAGEKEY, LOCKEY, NOPIGS) VALUES (22, 0, 5)");
		GrowNewA form = open(4);
		assertEquals("Supplier A", selected(form, 5));
		assertEquals("Nursery", selected(form, 9));
		assertEquals("7.0", text(form, R.id.number2));
		type(form, R.id.number1, "20");
		type(form, R.id.number2, "");
		assertFalse(save(form));
		assertTrue(shows(form, "Average weight must be between 1.0 and 200.0 kg"));
		assertEquals("5", AppHost.value("SELECT NOPIGS FROM GINVENTORY"));

		type(form, R.id.number2, "7.5");
		assertTrue(save(form));
		form = open(4);
		pick(form, 5, 1);
		pick(form, 9, 2);
		type(form, R.id.number1, "10");
		assertTrue(save(form));
		// TOTWGT is pigs times average weight: 20 × 7.5 = 150, and 10 × 7 (the default weight left
		// in place) = 70. FROMKEY follows the source picked, 56 then 57.
		assertEquals("1001 4 56 22 20 7.5 150|1002 4 57 23 10 7 70",
				rows("SELECT MKEY, EVENTTYPE, FROMKEY, TOKEY, NOPIGS, AVGWGT, TOTWGT FROM MOVES"));
		assertEquals("1001 Source: Supplier A | To Stage: Nursery | No Pigs: 20 | Avg. Wgt: 7.5 | Avg. Value: 60.00 | Pig Type: Commercial",
				rows("SELECT EVENTKEY, EVENTDETAILS FROM GHISTORY WHERE EVENTKEY = 1001"));
		// A purchase adds to its destination: 5 + 20 = 25 on stage 22, and a new row of 10 on
		// stage 23.
		assertEquals("22 0 25|23 0 10", pigs());
	}

	/**
	 * Transfer In is position 5, EVENTTYPE 5. The from spinner (1) shows Off Farm and keeps it
	 * even after entry 3 is picked, and its key 21 is stored as FROMKEY. Unlike a stock count, the
	 * count must be at least 1, so 0 is refused. Saved transfers add to the to-stage chosen in
	 * spinner 9.
	 */
	@Test
	public void transferInComesFromOffFarm() {
		startList();
		GrowNewA form = open(5);
		assertEquals("Off Farm", selected(form, 1));
		assertEquals("Nursery", selected(form, 9));
		pick(form, 1, 3);
		assertEquals("Off Farm", selected(form, 1));
		type(form, R.id.number1, "0");
		assertFalse(save(form));
		assertTrue(shows(form, "Number of pigs must be between 1 and 9999"));
		assertEquals("", pigs());

		type(form, R.id.number1, "15");
		assertTrue(save(form));
		form = open(5);
		pick(form, 9, 2);
		type(form, R.id.number1, "5");
		assertTrue(save(form));
		assertEquals("1001 5 21 22 15|1002 5 21 23 5", rows("SELECT MKEY, EVENTTYPE, FROMKEY, TOKEY, NOPIGS FROM MOVES"));
		assertEquals("1001 5|1002 5", rows("SELECT EVENTKEY, EVENTTYPE FROM GHISTORY"));
		// 15 pigs to stage 22 and, through to-stage entry 2, 5 pigs to stage 23.
		assertEquals("22 0 15|23 0 5", pigs());
	}

	/**
	 * Move is position 6. Setting UseLocations and InsertLink to -1 adds the location spinners 2
	 * and 10 and a Group Link checkbox, checked by default. 30 pigs sit at stage 22 location 1.
	 * The form runs from Nursery to Weaner by default, and an average age of 300 is refused by the
	 * 0–250 day range with no stock change.
	 */
	@Test
	public void moveWithAGroupLinkBetweenLocations() {
		startList("UPDATE GCONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME IN ('UseLocations', 'InsertLink')",
				"INSERT INTO GINVENTORY (STAGEKEY, LOCKEY, NOPIGS) VALUES (22, 1, 30)");
		GrowNewA form = open(6);
		assertEquals("Nursery", selected(form, 1));
		assertEquals("Weaner", selected(form, 9));
		assertTrue(shows(form, "Group Link"));
		assertTrue(((CheckBox) form.findViewById(R.id.chkLink)).isChecked());
		pick(form, 2, 3);
		pick(form, 10, 4);
		type(form, R.id.number1, "12");
		type(form, R.id.number3, "300");
		assertFalse(save(form));
		assertTrue(shows(form, "Average age must be between 0 and 250 days"));
		assertEquals("22 1 30", pigs());

		type(form, R.id.number3, "45");
		assertTrue(save(form));
		form = open(6);
		pick(form, 2, 3);
		pick(form, 10, 4);
		((CheckBox) form.findViewById(R.id.chkLink)).setChecked(false);
		type(form, R.id.number1, "8");
		assertTrue(save(form));
		// The linked move stores LINK 1 and the age typed. The second move, unchecked and with no
		// age typed, stores WEANAGE 0 and a NULL LINK, which rows prints as "null".
		assertEquals("1001 6 22 1 23 2 12 45 1|1002 6 22 1 23 2 8 0 null",
				rows("SELECT MKEY, EVENTTYPE, FROMKEY, FROMLOCKEY, TOKEY, TOLOCKEY, NOPIGS, WEANAGE, LINK FROM MOVES"));
		assertEquals("1001 2 1 Stage: Nursery | Loc: Nursery Room | To Stage: Weaner | To Loc: Weaner Shed | No Pigs: 12"
				+ " | Avg. Wgt: 15.0 | Avg. Age: 45 | Avg. Value: 80.00 | Pig Type: Commercial",
				rows("SELECT EVENTKEY, LKEY, FLKEY, EVENTDETAILS FROM GHISTORY WHERE EVENTKEY = 1001"));
		// Moves shift pigs between stage and location: 30 − 12 − 8 = 10 stay at 22/1, and 12 + 8 =
		// 20 arrive at 23/2.
		assertEquals("22 1 10|23 2 20", pigs());
	}

	/**
	 * Sale is position 7 and writes SALES with stage 25 (Finisher), buyer Local Abattoir and sale
	 * type Abattoir by default. Total carcass weight is limited to 0.0–750.0 kg, so 1000 is
	 * refused and the 50 pigs stay on hand.
	 */
	@Test
	public void saleTakesPigsOffItsStage() {
		startList("INSERT INTO GINVENTORY (STAGEKEY, LOCKEY, NOPIGS) VALUES (25, 0, 50)");
		GrowNewA form = open(7);
		assertEquals("Finisher", selected(form, 1));
		assertEquals("Local Abattoir", selected(form, 6));
		assertEquals("Abattoir", selected(form, 7));
		type(form, R.id.number1, "5");
		type(form, R.id.number2, "1000");
		assertFalse(save(form));
		assertTrue(shows(form, "Total carcass weight must be between 0.0 and 750.0 kg"));
		assertEquals("25 0 50", pigs());

		type(form, R.id.number2, "400");
		type(form, R.id.number3, "520");
		type(form, R.id.number4, "76.9");
		type(form, R.id.number5, "1500");
		((CheckBox) form.findViewById(R.id.chkLink)).setChecked(true);
		// On this form chkLink is saved as PAID: checked gives 1, while the second sale, left
		// unchecked, gives NULL.
		assertTrue(save(form));
		form = open(7);
		pick(form, 6, 1);
		pick(form, 7, 1);
		type(form, R.id.number1, "3");
		type(form, R.id.number3, "330");
		assertTrue(save(form));
		// AVGLWT is total live weight over pigs: 520 / 5 = 104 and 330 / 3 = 110. Fields left
		// blank on the second sale are stored as 0.
		assertEquals("1001 25 1 62 5 400 520 104 76.9 1500 1|1002 25 2 63 3 0 330 110 0 0 null",
				rows("SELECT SKEY, STAGEKEY, BUYERKEY, SALETYPEKEY, NOPIGS, TOTCWT, TOTLWT, AVGLWT, DRESSING, TOTVAL, PAID FROM SALES"));
		assertEquals("1002 Stage: Finisher | Buyer: Meat Packer | Sale Type: Live Sale | No Pigs: 3 | Total LWgt: 330",
				rows("SELECT EVENTKEY, EVENTDETAILS FROM GHISTORY WHERE EVENTKEY = 1002"));
		// Each sale takes its pigs off its stage: 50 − 5 − 3 = 42.
		assertEquals("25 0 42", pigs());
	}

	/**
	 * Death is menu position 9 but is stored with EVENTTYPE 8. Stage defaults to Grower (24),
	 * reason (spinner 8) to Unknown and destroyed (spinner 13) to No. Total weight is limited to
	 * 0.0–400.0 kg, so 500 is refused and both stocks stay as they were.
	 */
	@Test
	public void deathTakesPigsOffItsStage() {
		startList("INSERT INTO GINVENTORY (STAGEKEY, LOCKEY, NOPIGS) VALUES (24, 0, 40), (25, 0, 10)");
		GrowNewA form = open(9);
		assertEquals("Death", form.getTitle().toString());
		assertEquals("Grower", selected(form, 1));
		assertEquals("Unknown", selected(form, 8));
		assertEquals("No", selected(form, 13));
		type(form, R.id.number1, "2");
		type(form, R.id.number2, "500");
		assertFalse(save(form));
		assertTrue(shows(form, "Total weight of dead pigs must be between 0.0 and 400.0 kg"));
		assertEquals("24 0 40|25 0 10", pigs());

		type(form, R.id.number2, "150");
		type(form, R.id.number3, "90");
		pick(form, 8, 1);
		pick(form, 13, 1);
		assertTrue(save(form));
		form = open(9);
		pick(form, 8, 0);
		assertTrue(save(form));
		// Reason entry 1 gives REASONKEY 807 (Scours) and destroyed entry 1 gives 1. The second
		// death takes reason entry 0, key 806, and stores 1 pig with no count typed.
		assertEquals("1001 24 807 1 2 150 90|1002 24 806 0 1 0 0",
				rows("SELECT DKEY, STAGEKEY, REASONKEY, DESTROYED, NOPIGS, TOTLWT, DEATHAGE FROM DEATHS"));
		assertEquals("1001 8 Stage: Grower | Death Reason: Scours | Destroyed: Yes | No Pigs: 2 | Total Wgt: 150 | Death Age: 90",
				rows("SELECT EVENTKEY, EVENTTYPE, EVENTDETAILS FROM GHISTORY WHERE EVENTKEY = 1001"));
		// 40 − 2 − 1 = 37 on stage 24, while stage 25 keeps its 10.
		assertEquals("24 0 37|25 0 10", pigs());

		// a death edited to another stage gives its first stage the pigs back
		shadowOf(openDetails("Death")).clickMenuItem(R.id.edit);
		form = AppHost.next(detC.get());
		pick(form, 1, 4);
		assertEquals("Finisher", selected(form, 1));
		assertTrue(save(form));
		// The 2-pig death moved from stage 24 to Finisher: 37 + 2 = 39, and 10 − 2 = 8.
		assertEquals("24 0 39|25 0 8", pigs());
	}

	/**
	 * Treatment is position 10, EVENTTYPE 9, written to MEDICATIONS. Penicillin comes preselected
	 * with dose 1.0, unit cost 0.5 and the due date checked, a week after the event date. A dose
	 * of 12 is refused by the 0.0–10.0 range and MEDICATIONS stays empty.
	 */
	@Test
	public void treatmentTakesItsCodesDoseCostAndWithholdingPeriod() {
		startList();
		GrowNewA form = open(10);
		assertEquals("Treatment", form.getTitle().toString());
		assertEquals("Penicillin", selected(form, 11));
		assertEquals("1.0", text(form, R.id.number3));
		assertEquals("0.5", text(form, R.id.number5));
		assertTrue(((CheckBox) form.findViewById(R.id.chkDate)).isChecked());
		assertEquals("Thu, 08/01/1970", text(form, R.id.eDate1));
		type(form, R.id.number1, "10");
		type(form, R.id.number2, "300");
		type(form, R.id.number3, "12");
		assertFalse(save(form));
		assertTrue(shows(form, "Dose must be between 0.0 and 10.0"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM MEDICATIONS"));

		type(form, R.id.number3, "0.2");
		type(form, R.id.number4, "60");
		type(form, R.id.number6, "30");
		assertTrue(save(form));
		form = open(10);
		// the list's first drug loads its own cost and withholding period
		pick(form, 11, 0);
		// Drug entry 0 loads unit cost 0.8 and a withholding period a week longer than
		// Penicillin's: due Thu 15/01/1970.
		assertEquals("0.8", text(form, R.id.number5));
		assertEquals("Thu, 15/01/1970", text(form, R.id.eDate1));
		// Entry 2 sets dose 0.5 and cost 0.3 and unchecks the due date, so its DUEDATE is stored
		// as NULL.
		pick(form, 11, 2);
		assertEquals("0.5", text(form, R.id.number3));
		assertEquals("0.3", text(form, R.id.number5));
		assertFalse(((CheckBox) form.findViewById(R.id.chkDate)).isChecked());
		type(form, R.id.number1, "4");
		assertTrue(save(form));
		// DUEDATE 604800 is 7 × 86400 seconds, the seven days shown on the form. TREATKEY follows
		// the drug (1285 Penicillin, 1282 entry 2), REASONKEY 803 is the Unknown default, and
		// blank weight, dosage and cost are stored as 0.
		assertEquals("1001 22 1285 803 10 300 0.2 60 0.5 30 604800|1002 22 1282 803 4 0 0.5 0 0.3 0 null",
				rows("SELECT MKEY, STAGEKEY, TREATKEY, REASONKEY, NOPIGS, TOTLWT, DOSE, DOSAGE, UNITCOST, TOTALCOST, DUEDATE FROM MEDICATIONS"));
		assertEquals("1001 9 Stage: Nursery | Treatment Type: Penicillin | Treatment Reason: Unknown | No Pigs: 10 | Total Wgt: 300"
				+ " | Dose: 0.2 | Dosage: 60 | Unit Cost: 0.5 | Total Cost: 30 | Due: Thu, 08/01/1970",
				rows("SELECT EVENTKEY, EVENTTYPE, EVENTDETAILS FROM GHISTORY WHERE EVENTKEY = 1001"));
		assertEquals("", pigs());
	}

	@Test
	public void treatmentDueDateFollowsTheEventDateAndAFutureDateIsRefused() {
		// Sets the clock to a moment the form shows as Mon, 10/03/2025, with Penicillin's due date
		// a week on.
		SystemClock.setCurrentTimeMillis(1741600800000L);
		startList();
		GrowNewA form = open(10);
		assertEquals("Mon, 10/03/2025", text(form, R.id.eDate));
		assertEquals("Mon, 17/03/2025", text(form, R.id.eDate1));
		// The month is zero-based as in DatePickerDialog, so this is 1 April 2025, after the
		// clock: refused, and both dates stay put.
		pickDate(form, 2025, 3, 1);
		assertTrue(shows(form, "Date cannot be in the future"));
		assertEquals("Mon, 10/03/2025", text(form, R.id.eDate));
		assertEquals("Mon, 17/03/2025", text(form, R.id.eDate1));

		// Month 2 is March, so the event date becomes 2 March and the due date moves with it to 9
		// March.
		pickDate(form, 2025, 2, 2);
		assertEquals("Sun, 02/03/2025", text(form, R.id.eDate));
		assertEquals("Sun, 09/03/2025", text(form, R.id.eDate1));
		assertTrue(save(form));
		// Dates are stored in seconds: 1741478400 − 1740873600 = 604800, seven days.
		assertEquals("1740873600 1741478400", rows("SELECT EVENTDATE, DUEDATE FROM MEDICATIONS"));
		assertEquals("1740873600", AppHost.value("SELECT EVENTDATE FROM GHISTORY"));

		// a drug picked after the date counts its withholding period from that date
		form = open(10);
		pickDate(form, 2025, 2, 5);
		pick(form, 11, 0);
		// 5 March plus entry 0's fourteen days gives 19 March.
		assertEquals("Wed, 19/03/2025", text(form, R.id.eDate1));
	}

	/** Sets the form's event date through its date button's dialog. */
	static void pickDate(Activity form, int y, int m, int d) {
		// Clears earlier croutons so a message found after this call can only come from the date
		// just chosen.
		Crouton.cancelAllCroutons();
		form.findViewById(R.id.eDate).performClick();
		// Idling lets the click's dialog appear before getLatestDialog reads it; the idle after
		// the positive click runs the date callback.
		ShadowLooper.idleMainLooper();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Cost is position 11, EVENTTYPE 10, written to COSTS. Cost-type entry 2, Vet Visit, loads
	 * unit cost 50.0. The amount range 0.0 to 9.9999999E7 refuses -2 and leaves COSTS empty.
	 */
	@Test
	public void costTakesTheUnitCostOfItsType() {
		startList();
		GrowNewA form = open(11);
		assertEquals("Cost", form.getTitle().toString());
		pick(form, 12, 2);
		assertEquals("Vet Visit", selected(form, 12));
		assertEquals("50.0", text(form, R.id.number3));
		type(form, R.id.number2, "-2");
		assertFalse(save(form));
		assertTrue(shows(form, "Amount must be between 0.0 and 9.9999999E7"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM COSTS"));

		type(form, R.id.number2, "2");
		type(form, R.id.number4, "100");
		assertTrue(save(form));
		form = open(11);
		pick(form, 12, 0);
		assertEquals("Labour", selected(form, 12));
		assertEquals("20.0", text(form, R.id.number3));
		// Entry 1, Transport, replaces Labour's 20.0 with 2.5; stage entry 4 is Finisher, key 25.
		pick(form, 12, 1);
		assertEquals("2.5", text(form, R.id.number3));
		pick(form, 1, 4);
		type(form, R.id.number2, "40");
		type(form, R.id.number4, "100");
		assertTrue(save(form));
		// Both totals were typed as 100, which matches 2 × 50 and 40 × 2.5.
		assertEquals("1001 22 81 2 50 100|1002 25 82 40 2.5 100",
				rows("SELECT CKEY, STAGEKEY, COSTKEY, AMOUNT, UNITCOST, TOTALCOST FROM COSTS"));
		assertEquals("1002 10 Stage: Finisher | Cost Type: Transport | Amount: 40 | Unit Cost: 2.5 | Total Cost: 100",
				rows("SELECT EVENTKEY, EVENTTYPE, EVENTDETAILS FROM GHISTORY WHERE EVENTKEY = 1002"));
		assertEquals("", pigs());
	}

	/**
	 * Transfer Out is position 8, EVENTTYPE 11. It starts from Finisher (30 pigs) to Off Farm (key
	 * 21), which stays selected even after entry 3 is picked, with an average weight of 110.0. The
	 * count must be 1 to 9999.
	 */
	@Test
	public void transferOutGoesOffFarm() {
		startList("INSERT INTO GINVENTORY (STAGEKEY, LOCKEY, NOPIGS) VALUES (25, 0, 30), (24, 0, 12)");
		GrowNewA form = open(8);
		assertEquals("Transfer Out", form.getTitle().toString());
		assertEquals("Finisher", selected(form, 1));
		assertEquals("Off Farm", selected(form, 9));
		assertEquals("110.0", text(form, R.id.number2));
		pick(form, 9, 3);
		assertEquals("Off Farm", selected(form, 9));
		type(form, R.id.number1, "10000");
		assertFalse(save(form));
		assertTrue(shows(form, "Number of pigs must be between 1 and 9999"));
		assertEquals("24 0 12|25 0 30", pigs());

		type(form, R.id.number1, "10");
		assertTrue(save(form));
		form = open(8);
		// From-stage entry 3 is Grower, key 24.
		pick(form, 1, 3);
		type(form, R.id.number1, "5");
		assertTrue(save(form));
		assertEquals("1001 11 25 21 10|1002 11 24 21 5", rows("SELECT MKEY, EVENTTYPE, FROMKEY, TOKEY, NOPIGS FROM MOVES"));
		assertEquals("1001 11|1002 11", rows("SELECT EVENTKEY, EVENTTYPE FROM GHISTORY"));
		// Pigs leave their from-stage: 30 − 10 = 20 on Finisher, and 12 − 5 = 7 on Grower.
		assertEquals("24 0 7|25 0 20", pigs());
	}
}
