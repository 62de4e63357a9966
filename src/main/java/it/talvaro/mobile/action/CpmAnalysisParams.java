/*
 * Static builders for the Italian labels shown in chart-setup choices. Each call creates a new
 * list or array, so callers can change the result without affecting later calls.
 */
package it.talvaro.mobile.action;

import android.app.Activity;

import java.util.ArrayList;

public class CpmAnalysisParams extends Activity
{
	
	/**
	 * Returns a new two-entry choice array.
	 */
	public static String[] abilitato ()
	{
			String[] abilitato = { 
			
			"s\u00ec","no"};
			return abilitato;
	}
		
	public static ArrayList<String> categoria ()
	{
		ArrayList<String> categoria = new ArrayList<String>();
		categoria.add("Pipeline");
		categoria.add("Barre orizzontali");
		categoria.add("Barre verticali");
		categoria.add("Grafico a torta");
			
		return categoria;
	}
	
	/**
	 * Holds the same four categories as categoria, after a prompt at index 0, so each category
	 * index is one higher: Pipeline is at 0 in categoria but at 1 here.
	 */
	public static ArrayList<String> categoriaAdding ()
	{
		
		ArrayList<String> categoria = new ArrayList<String>();
		categoria.add("Seleziona categoria");
		categoria.add("Pipeline");
		categoria.add("Barre orizzontali");
		categoria.add("Barre verticali");
		categoria.add("Grafico a torta");
		return categoria;
	}
	
	/**
	 * Puts a prompt at index 0, then the five display areas, each one position later than in
	 * area_display.
	 */
	public static ArrayList<String> area_displayAdding ()
	{
		
		
		ArrayList<String> area_display = new ArrayList<String>();
		area_display.add("Seleziona area display");
		area_display.add("Grafici UL");
		area_display.add("Grafici UR");
		area_display.add("Grafici DL");
		area_display.add("Grafici DR");
		area_display.add("Home");
		
		return area_display;
	}
	
	public static ArrayList<String> area_display ()
	{
		ArrayList<String> area_display = new ArrayList<String>();
		area_display.add("Grafici UL");
		area_display.add("Grafici UR");
		area_display.add("Grafici DL");
		area_display.add("Grafici DR");
		area_display.add("Home");
		
		return area_display;
	}
	
	/**
	 * Single-element array holding only the category prompt; the other primo methods follow the
	 * same pattern for their own prompt.
	 */
	public static String[] primoCategoria ()
	{
		String[] primoCategoria = { 
				
				"Seleziona la categoria"};
				return primoCategoria;
	}
	
	public static String[] primoArea_display ()
	{
			String[] primoArea_display = { 
				
			"Seleziona l'area display"};
				return primoArea_display;
	}
	
	public static String[] primoTabella ()
	{
		String[] primoTabella = { 
			
		"Seleziona la tabella"};
			return primoTabella;
	}
	
	public static String[] primoAscissa ()
	{
		String[] primoAscissa = { 
			
		"Seleziona l'ascissa"};
			return primoAscissa;
	}
	public static String[] primoOrdinata ()
	{
		String[] primoOrdinata = { 
			
		"Seleziona l'ordinata"};
			return primoOrdinata;
	}
}
