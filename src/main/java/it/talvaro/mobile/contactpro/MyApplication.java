/*
 * Application subclass holding process-wide values. It keeps static names for the directory and
 * file where data received from a server is saved, plus a state string, the number of tables to
 * synchronize and the list of their names, each with a plain getter and setter.
 */
package it.talvaro.mobile.contactpro;

import android.app.Application;

import java.util.ArrayList;

public class MyApplication  extends Application
{
	
	//DIMENSIONI NOME DIRECTORY DI SALVATAGGIO FILE RICEVUTO DAL SERVER
	public static String Directory_Salvataggio="/dir_salvataggio/";
	public static String File_Salvataggio="file_ricevuto";
	//STATO APPLICATION
	private String myState;
	
	//NUMERO DI TABELLE DA SINCRONIZZARE
	private int NUM_TABELLE_DA_SINCRONIZZARE;
	
	private ArrayList<String> arrayListTabelleDaSincronizzare;
	
	public ArrayList<String> getArrayListTabelleDaSincronizzare()
	{
		return arrayListTabelleDaSincronizzare;
	}
	public void setArrayListTabelleDaSincronizzare(ArrayList<String> arrayListTabelleDaSincronizzare)
	{
		this.arrayListTabelleDaSincronizzare = arrayListTabelleDaSincronizzare;
	}
	public String getState()
	{
		return myState;
	}
	
	public void setState(String s)
	{
		this.myState=s;
	}
	
	public int getNUM_TABELLE_DA_SINCRONIZZARE()
	{
		return NUM_TABELLE_DA_SINCRONIZZARE;
	}
	
	public void setNUM_TABELLE_DA_SINCRONIZZARE(int nUM_TABELLE_DA_SINCRONIZZARE)
	{
		NUM_TABELLE_DA_SINCRONIZZARE = nUM_TABELLE_DA_SINCRONIZZARE;
	}	
}
