/*
 * Builds an AChartEngine pie-chart Intent from the rows in StatsDetailsF.pie_chart. Each row's
 * spinner text becomes a slice label and its code key becomes the slice value. Label and legend
 * text size grows with GWA.density. Each slice takes a colour from a fixed table by position, and
 * slices at positions 3 to 9 get a two-colour gradient on top. The activity title is
 * HerdStatsA.mTitle followed by HerdStatsA.mCount in brackets.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart {
	
    public Intent getIntent(Context context) {
        // Density steps, e.g. 1.0 gives 20, exactly 1.5 gives 30, 2.0 gives 40, 2.625 gives 50 and
        // 3.5 gives 60.
        int topSize = 20;
        if (GWA.density < 1.5) {topSize = 20; }
        else if (GWA.density == 1.5) {topSize = 30; }
        else if (GWA.density <= 2.0F) {topSize = 40; }
        else if (GWA.density <= 3.0F) {topSize = 50; }
        else if (GWA.density <= 4.0F) {topSize = 60; }
        else {topSize = 70; }
        
    	// One colour per slice position in order; the table holds 15 entries.
    	int[] colours = new int[] { Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.CYAN,
    			Color.BLUE, Color.GREEN, Color.CYAN, Color.MAGENTA,Color.GREEN,Color.BLUE, 
    			Color.MAGENTA, Color.GREEN, Color.CYAN, Color.YELLOW };

    	DefaultRenderer renderer = new DefaultRenderer();
        SimpleSeriesRenderer r;

        renderer.setLabelsTextSize(topSize);
        renderer.setLegendTextSize(topSize);
        CategorySeries dataset = new CategorySeries("Pie Chart");

        for (int i=0;i<StatsDetailsF.pie_chart.size();i++) 
        {

			Integer intKeys = StatsDetailsF.pie_chart.get(i).getCodeKey();
        	String strValues = StatsDetailsF.pie_chart.get(i).getSpinnerText();
        	
        // The code key is the slice size, so slices are sized by that number.
        dataset.add(strValues, intKeys);
        
        // Series renderers are added in the same order as the slices, so renderer i belongs to
        // slice i, which the gradient loop relies on.
        r = new SimpleSeriesRenderer();
        r.setColor(colours[i]);
        renderer.addSeriesRenderer(r);
        }
        
        for (int i = 0; i < StatsDetailsF.pie_chart.size(); i++) {

        	SimpleSeriesRenderer foo;
			// Positions 0 to 2 and 10 onward keep their plain colour.
			switch (i) {
			case 3:
				foo = renderer.getSeriesRendererAt(i);
				foo.setGradientEnabled(true);
				foo.setGradientStart(0, Color.BLUE);
				foo.setGradientStop(0, Color.YELLOW);
				break;
			case 4:
				foo = renderer.getSeriesRendererAt(i);
				foo.setGradientEnabled(true);
				foo.setGradientStart(0, Color.YELLOW);
				foo.setGradientStop(0, Color.CYAN);
				break;
			case 5:
				foo = renderer.getSeriesRendererAt(i);
				foo.setGradientEnabled(true);
				foo.setGradientStart(0, Color.MAGENTA);
				foo.setGradientStop(0, Color.BLUE);
				break;
			case 6:
				foo = renderer.getSeriesRendererAt(i);
				foo.setGradientEnabled(true);
				foo.setGradientStart(0, Color.BLUE);
				foo.setGradientStop(0, Color.GREEN);
				break;
			case 7:
				foo = renderer.getSeriesRendererAt(i);
				foo.setGradientEnabled(true);
				foo.setGradientStart(0, Color.MAGENTA);
				foo.setGradientStop(0, Color.CYAN);
				break;
			case 8:
				foo = renderer.getSeriesRendererAt(i);
				foo.setGradientEnabled(true);
				foo.setGradientStart(0, Color.YELLOW);
				foo.setGradientStop(0, Color.MAGENTA);
				break;
			case 9:
				foo = renderer.getSeriesRendererAt(i);
				foo.setGradientEnabled(true);
				foo.setGradientStart(0, Color.YELLOW);
				foo.setGradientStop(0, Color.GREEN);
				break;
			default:
				break;
			}
		}
        
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(true);
        // Size 0 keeps the title out of the chart drawing; the title string passed below is used
        // for the chart activity instead.
        renderer.setChartTitleTextSize(0);
        // Draws each slice's value beside its label.
        renderer.setDisplayValues(true);
        renderer.setShowLabels(true);
        
        return ChartFactory.getPieChartIntent(context, dataset, renderer, (HerdStatsA.mTitle + " [ " + HerdStatsA.mCount + " ]") );
    }
    
 
}
