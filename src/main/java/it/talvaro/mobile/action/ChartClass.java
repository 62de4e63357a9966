/*
 * Builds HTML pages that draw charts with jQuery and jqPlot by joining JavaScript source from a
 * name-to-count map, or from row maps plus an amount array indexed by a level or id column. Each
 * builder writes one or more data arrays, labels or ticks, then a $.jqplot call on the div chart1,
 * and wraps that in a page that loads the plotting scripts from Universe.libChartPath. CreaGrafico
 * and Crea_Grafico_Pipeline (through Pipeline_Html) put the script inline, while the other
 * builders write it to a fixed file and load it by src. Text from the rows passes through jsText
 * before it lands inside a JavaScript string. The finalData map is shared between CreaGrafico and
 * iterateMaxValue and is emptied at the start of every CreaGrafico call.
 */
package it.talvaro.mobile.action;

import android.app.Activity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ChartClass extends Activity {

	/**
	 * Helper whose FormatMoney gives the amount label texts and whose setDateToFormatCorrect turns
	 * DATE_SYNC values into tick texts; inside CreaGrafico the map parameter of the same name
	 * hides this field.
	 */
	Data data = new Data();
	Credenziali credenziali = new Credenziali();
	/**
	 * Italian-locale currency formatter for the totals shown under the horizontal bar, funnel and
	 * product charts.
	 */
	NumberFormat formatoValuta = NumberFormat.getCurrencyInstance(Locale.ITALY);

	/**
	 * Receives the five largest entries plus "Altri" while CreaGrafico groups a map; when grouping
	 * happens CreaGrafico plots this map itself, so its content stays until the next CreaGrafico
	 * call clears it.
	 */
	private HashMap<String, Integer> finalData = new HashMap<String, Integer>();

	/**
	 * Closes a JavaScript array literal whose last character is not ';' by dropping that character
	 * and appending "];". Example: "var s1=[1,2," becomes "var s1=[1,2];", while "var s1=[1,2];"
	 * comes back unchanged. The input must be non-empty, since an empty string makes substring
	 * throw.
	 */
	private String lastCharControlString(String jsString) {
		String lastCharContrjsString = jsString.substring(jsString.length() - 1);
		if (!lastCharContrjsString.equals(";")) {
			jsString = jsString.substring(0, jsString.length() - 1);
			jsString = jsString + "];";
		}
		return jsString;
	}

	// Rende il testo utilizzabile come letterale stringa JavaScript all'interno di un tag script
	private static String jsText(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	// Sposta in finalData la voce con il valore massimo e la rimuove da data
	private HashMap<String, Integer> iterateMaxValue(HashMap<String, Integer> data){
		// Collections.max throws NoSuchElementException on an empty map; CreaGrafico calls this
		// five times only when the map holds at least seven entries, so at least two remain
		// afterwards.
		Collection<Integer> collection = data.values();
		int s =  Collections.max(collection);
		String nameToRemove = null;
		
		Set<String> name = data.keySet();
		Iterator<String> iterator = name.iterator();
		// The first key in HashMap iteration order whose value equals the maximum is taken, so
		// among ties which name moves is not fixed; only that one entry moves per call.
		while (iterator.hasNext()){
			String finalName = iterator.next();
			int value = data.get(finalName);
			if(value == s){
				// Writes into the shared finalData, not into the argument map.
				finalData.put(finalName, s);
				nameToRemove = finalName;
				break;
			}
		}
		// Removes the moved key from the argument map itself, so the caller's map shrinks by one
		// entry per call.
		data.remove(nameToRemove);
		return data;
	}

	/**
	 * Builds a complete page with the script inline. "Barre orizzontali" and "Barre verticali" get
	 * bar-specific arrays and axes, "Pipeline" and "Grafico a torta" get funnel and pie options,
	 * and any other value is drawn by the bar renderer with [name, value] pairs. Series, labels
	 * and ticks all walk one key set, so their positions match.
	 */
	public String CreaGrafico(String tipoGrafico, HashMap<String, Integer> data, String heightChart, String widthChart,
			String title, String xAxisName, String yAxisName, boolean raggrAltri) {
		
		finalData.clear();
		
		String jsString = new String("");
		/*Renderer Jqplot*/
		String renderer="";
		// The renderer name is used twice: as $.jqplot.<name>Renderer in the options and,
		// lowercased, in the plugin file name. Example: "Pipeline" gives FunnelRenderer and
		// jqplot.funnelRenderer.min.js.
		if(tipoGrafico.equals("Pipeline")){
			renderer = "Funnel";
		} else if(tipoGrafico.equals("Grafico a torta")){
			renderer = "Pie";
		} else renderer = "Bar";
		try {
			// With grouping on and seven or more entries, the five largest are kept and the rest
			// summed under "Altri". Example: A=10, B=9, C=8, D=7, E=6, F=5, G=4 leaves A to E in
			// finalData and adds Altri=9, six entries in all.
			if (raggrAltri && data.size()>= 7 ){
				Collection<Integer> collection = data.values();
				int s =  Collections.max(collection);
				for (int i=0;i<5;i++){
					data = iterateMaxValue(data);
				}
				int altri=0; 
				Set<String> name = data.keySet();
				Iterator<String> iterator = name.iterator();
				while (iterator.hasNext()){
					String finalName = iterator.next();
					altri += data.get(finalName);
				}
				finalData.put("Altri", altri);
				// Clears the caller's map before switching the local reference to finalData, so
				// after a grouped call the map passed in is empty.
				data.clear();
				data = finalData;
			}
			/* Value Grafico */
			jsString = jsString + "$(document).ready(function(){var s1=[";
			// Reused below for the labels and the vertical ticks; taking it once keeps all three
			// loops on the same iteration order.
			Set<String> name = data.keySet();
			int i = 0;
			Iterator<String> iterator = name.iterator();
			while (iterator.hasNext()) {
				String finalName = iterator.next();
				// i counts written entries; the last one also closes the array with "];".
				if (i < data.size() - 1) {
					if (tipoGrafico.equals("Barre orizzontali")) {
						jsString = jsString + "[" + data.get(finalName).toString() + ", " + "'" + jsText(finalName)
								+ "'" + "],";
					} else if (tipoGrafico.equals("Barre verticali")) {
						jsString = jsString + data.get(finalName).toString() + ",";
					} else {
						jsString = jsString + "['" + jsText(finalName) + "'," + " " + data.get(finalName).toString() + "],";
					}
				} else {
					if (tipoGrafico.equals("Barre orizzontali")) {
						jsString = jsString + "[" + data.get(finalName).toString() + "," + " '" + jsText(finalName)
								+ "']];";
					} else if (tipoGrafico.equals("Barre verticali")) {
						jsString = jsString + data.get(finalName).toString() + "];";
					} else {
						jsString = jsString + "['" + jsText(finalName) + "'," + " " + data.get(finalName).toString() + "]];";
					}
				}
				i++;
			}

			jsString = lastCharControlString(jsString);

			/* Label Grafico */
			jsString = jsString + "pLabels=[";
			i = 0;
			iterator = name.iterator();
			while (iterator.hasNext()) {
				String finalName = iterator.next();
				if (i < data.size() - 1) {
					if (tipoGrafico.equals("Barre orizzontali")) {
						jsString = jsString + "[" + "'" + jsText(finalName) + "'" + "],";
					} else if (tipoGrafico.equals("Barre verticali")) {
						jsString = jsString + "'" + jsText(finalName) + "',";
					} else {
						jsString = jsString + "['" + jsText(finalName) + "'," + " " + "'"
								+ data.get(finalName).toString() + "'],";
					}
				} else {
					if (tipoGrafico.equals("Barre orizzontali")) {
						jsString = jsString + "[" + "'" + jsText(finalName) + "']];";
					} else if (tipoGrafico.equals("Barre verticali")) {
						jsString = jsString + "'" + jsText(finalName) + "'];";
					} else {
						jsString = jsString + "['" + jsText(finalName) + "'," + " " + "'"
								+ data.get(finalName).toString() + "']];";
					}
				}
				i++;
			}
			
			jsString = lastCharControlString(jsString);
			/* Funzione forHTML Grafico */
			jsString = jsString + "    plot3 = $.jqplot('chart1', [s1], { ";
			// Animation is requested only for the two bar types, and the grid border and shadow
			// are removed only for pie and funnel charts.
			if (tipoGrafico.equals("Barre orizzontali") || tipoGrafico.equals("Barre verticali")){
				jsString = jsString + "animate: !$.jqplot.use_excanvas,";
			}
			if (tipoGrafico.equals("Grafico a torta") || tipoGrafico.equals("Pipeline")){
				jsString = jsString + "grid:{borderWidth:0, shadow:false},";
			}
			
			jsString = jsString + 
			"title: {" +
			"        text: '" + jsText(title) + "'," +
					"        show: true" +
			"      },"	+
			"        seriesDefaults:"+
			"{" +
			"            renderer:$.jqplot." + renderer + "Renderer,";
			// Bar types attach pLabels as point labels; horizontal labels sit east of the bar end.
			if(tipoGrafico.equals("Barre orizzontali")){
				jsString = jsString + 
				"pointLabels: { show: true, location: 'e', edgeTolerance: -15, labels:pLabels },";
			}
			if(tipoGrafico.equals("Barre verticali")){
				jsString = jsString +
				"      pointLabels: {show: true, labels:pLabels},";
			}
			
			jsString = jsString + 
			"fontSize: '5pt',"+
			"            rendererOptions: {";
                                
			// Horizontal bars are 10 wide and vertical bars 80; funnel and pie use pLabels as data
			// labels instead.
			if(tipoGrafico.equals("Barre orizzontali")){
				jsString = jsString + "barWidth: 10,";
			}
			if(tipoGrafico.equals("Barre verticali")){
				jsString = jsString + "barWidth: 80,";
			}
			if(tipoGrafico.equals("Grafico a torta") || tipoGrafico.equals("Pipeline")){
				jsString = jsString + 
				"                showDataLabels: true,"+
				"                dataLabels: pLabels,";
			}
			if(tipoGrafico.equals("Barre orizzontali")){
				jsString = jsString + "barDirection: 'horizontal',";
			}
			// Closes rendererOptions and seriesDefaults for every type; axes below are added only
			// for the two bar types.
			jsString = jsString + 
			"				widthRatio: 0.2,"+
			"				varyBarColor : true"+
			"            }        }";
    	
			// For horizontal bars the names form the category y axis with its label hidden, and
			// only the x axis label is shown.
			if(tipoGrafico.equals("Barre orizzontali")){
				jsString = jsString + ", " +
				"axes: {" +
				"            yaxis: {" +
				"                renderer: $.jqplot.CategoryAxisRenderer," +
				"				label:'" + jsText(yAxisName)+ "'," +
				"				showLabel: false" +
				"            }," +
				"			xaxis: {" +
				"				label:'" +  jsText(xAxisName)+ "'," +
				"				showLabel: true" +
				"			}" +
				"        }";
			}
			
			if(tipoGrafico.equals("Barre verticali")){
				jsString = jsString +
        ", axes: {" +
      "      xaxis: {" +
          "          renderer: $.jqplot.CategoryAxisRenderer,"+
		  "		  ticks: [";
				// Ticks are the names in the same key order as s1, so each bar keeps its own name.
				i = 0;
				iterator = name.iterator();
				while (iterator.hasNext()) {
					String finalName = iterator.next();
					if (i < data.size() - 1) {
    						jsString = jsString + "'" + jsText(finalName) + "'," ;
					}else {
						jsString = jsString + "'" + jsText(finalName) + "']," ;
					}
					i++;
				}
                                
				jsString = jsString +
		   "label: '" + jsText(xAxisName) + "'," +
          "labelRenderer: $.jqplot.CanvasAxisLabelRenderer,"+
		  "		      }," +
		  "		      yaxis: {" +
          "		label: '" +jsText(yAxisName)+ "'," +
          "          labelRenderer: $.jqplot.CanvasAxisLabelRenderer"+
      "      }" +
    "    }            ";
			}
			
			// Closes the options object, the jqplot call and the ready handler.
			jsString = jsString + "	});});";

		} catch (Exception e) {
			// A failure leaves jsString as built so far; the page below is still returned with
			// that partial script.
			e.printStackTrace();
		}
		// Both sizes get a px suffix, so callers pass bare numbers: widthChart "300" gives width:
		// 300px.
		String contenuto_html = ""
		+ "<html>"
		+ "<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.canvasAxisLabelRender.min.js\"></script>"
		+ "<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jquery.min.js\"></script>"
		+ "<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jquery.jqplot.min.js\"></script>"
		+ "<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot."+ renderer.toLowerCase() + "Renderer.min.js\"></script>"
		+ "<link rel=\"stylesheet\" type=\"text/css\" href=\""+ Universe.libChartPath+ "jquery.jqplot.min.css\" />"
		+ "<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.categoryAxisRenderer.min.js\"></script>"
		+ "<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.pointLabels.min.js\"></script>"
		+ "<script language=\"javascript\" type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.logAxisRenderer.min.js\"></script>"
		+ "<script language=\"javascript\" type=\"text/javascript\">"+ jsString+ "</script>" 
		+ "</head>" 
		+ "<body>"
		+ "<div id=\"chart1\"" +
		"style=\"width: " + widthChart+ "px; height: "+ heightChart	+ "px; margin: 0 auto\"></div>" 
		+ "</body>" + "</html>";
		return contenuto_html;
	}

	/* Ritorna in formato HTML il grafico a barre orizzontali */
	public String Crea_Grafico_Hor_Bar(ArrayList<HashMap<String, Object>> tableDataChart, double[] arrSommaImporto,
			String heightChart, String widthChart, String tipoChart, String title, String xAxisName, String yAxisName){
		double totalePipeline = 0.0;
		try {
			String jsString = new String("");
			/* Value Grafico */
			jsString = jsString + "$(document).ready(function(){var s1=[";
			// Each bar is [amount,"description"]; the double prints through Double.toString, so
			// 1500.5 gives 1500.5 and 12000000.0 gives 1.2E7, both valid JavaScript numbers.
			for (int i = 0; i < tableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				int LEVEL = Integer.parseInt(elementMapChart.get("OPP_LEVEL").toString());
				String opp_descr = elementMapChart.get("OPP_DESCR").toString();
				String setName;
				if(title.equalsIgnoreCase("Pipeline")){
					setName = opp_descr;
				}else{
					setName = opp_descr;
				}
				if (i < tableDataChart.size() - 1) {
					jsString = jsString + "[" + arrSommaImporto[LEVEL] + ",\"" + jsText(setName)+ "\"],";
				} else{
					jsString = jsString + "[" + arrSommaImporto[LEVEL] + ",\"" + jsText(setName)+ "\"]];";
				}
				totalePipeline = totalePipeline+arrSommaImporto[LEVEL];
			}
			/* Label Grafico */
			jsString = jsString + "var pLabels=[";
			// Labels are one-element arrays of the amount formatted by data.FormatMoney, in the
			// same row order as s1.
			for (int i = 0; i < tableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				int LEVEL = Integer.parseInt(elementMapChart.get("OPP_LEVEL").toString());
				String opp_descr = elementMapChart.get("OPP_DESCR").toString();
				if (i < tableDataChart.size() - 1) {jsString = jsString + "['" + data.FormatMoney(arrSommaImporto[LEVEL]) + "'],";
				} else {
					jsString = jsString + "['" + data.FormatMoney(arrSommaImporto[LEVEL]) + "']];";
				}
			}
			/* Funzione forHTML Grafico */
			jsString = jsString + "    var plot2 = $.jqplot('chart1', [s1], {" +
					"		animate: !$.jqplot.use_excanvas," +
					"		title: {" +
					"        text: '" + jsText(title)+ "'," +
					"        show: true," +
					"      }," +
					"        seriesDefaults: {" +
					"            renderer:$.jqplot.BarRenderer, " +
					"pointLabels: { show: true, location: 'e', edgeTolerance: -15, labels:pLabels },"+
					"shadowAngle: 135," +
					"rendererOptions: { " +
					"barWidth: 10," +
					"                barDirection: 'horizontal'," +
					"				varyBarColor : true" +
					"            }" +
					"        }," +
					"		seriesColors: [";
			// LEV_COLOR values starting with '#' lose the '#' here and get it back when written;
			// any other value becomes FFFFFF. An empty LEV_COLOR makes substring throw, which ends
			// the build through the catch.
			for (int i = 0; i < tableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				String color ;
				if(elementMapChart.get("LEV_COLOR").toString().substring(0,1).equalsIgnoreCase("#")){
					color = elementMapChart.get("LEV_COLOR").toString().substring(1);
				}else {
					color = "FFFFFF";
				}
				if (i < tableDataChart.size() - 1) {
					jsString = jsString + "\"#" + jsText(color) + "\",";
				} else {
					jsString = jsString + "\"#" + jsText(color)+ "\"],";
				}
			}
			jsString = jsString +" axes: {" +
					"            yaxis: {" +
					"                renderer: $.jqplot.CategoryAxisRenderer," +
					"				label:'" + jsText(yAxisName)+ "'," +
					"				showLabel: false" +
					"            }," +
					"			xaxis: {" +
					"				label:'" +  jsText(xAxisName)+ "'," +
					"				showLabel: true" +
					"			}" +
					"        }" +
					"    });" +
					"$('#chart1').bind('jqplotDataClick'," +
					"            function (ev, seriesIndex, pointIndex, data) {" +
					"                javascript_interface.onClickChartBar(pointIndex);" +
					"            }" +
					"        );" +
					"});";
			// If the path is absent, mkdirs creates it as an empty directory and the next check
			// deletes it; an existing entry is deleted too, so FileWriter starts with no entry at
			// that path.
			File f = new File ("/data/data/it.talvaro.mobile.contactpro/horbar.js");
			if (!f.exists())
			{
				f.mkdirs();
			}
			if(f.exists()){
				f.delete();					
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(f));
			bw.write(jsString);
			bw.flush();
			bw.close();

		} catch (Exception e) {
			// A failure before the write leaves any earlier file at that path as it was, and the
			// returned page still loads it.
			e.printStackTrace();
		}
		// Unlike CreaGrafico, height and width are inserted without a unit, so callers pass values
		// such as "300px".
		String contenuto_html =   "<html>"+
				"<head>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath + "jqplot.canvasAxisLabelRender.min.js\"></script>"+
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath + "jquery.min.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath + "jquery.jqplot.min.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath + "jqplot.barRenderer.min.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath + "accounting.js\"></script>"+
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"" + Universe.libChartPath + "jquery.jqplot.min.css\" />"+
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath + "jqplot.categoryAxisRenderer.min.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath + "jqplot.pointLabels.min.js\"></script>" +
				"<script language=\"javascript\" type=\"text/javascript\" src=\"" + Universe.libChartPath + "jqplot.logAxisRenderer.js\"></script>" +
				"<script type=\"text/javascript\" src=\"/data/data/it.talvaro.mobile.contactpro/horbar.js\"></script>" +
				"<script type=\"text/javascript\"> function totale(){ "+
				" javascript_interface.Grafico_cliccato() }</script>"+

				"</head>" +
				"<body>" +
				"<div id=\"chart1\"" +
				"style=\"height: "+heightChart+"; width:"+widthChart+"\"></div><br />";

		// The total is truncated to cents before formatting. Example: 1234.567 becomes 1234.56. It
		// is then shown as an Italian currency amount by formatoValuta.
		totalePipeline = Math.floor (100 * totalePipeline) / 100;
		String totaleFormat = formatoValuta.format(totalePipeline);
		// The branches differ only in whether the total is a plain line or an underlined one whose
		// click calls Grafico_Cliccato on the host interface; within each, the language id picks
		// "Total" or "Totale".
		if(tipoChart!="link"){
			if(Credenziali.getLanguage_id()!="ITA"){
				contenuto_html = contenuto_html + 	"<div id=\"totPipeline\" align=\"center\">"+
				"<FONT COLOR=\"#0066CC\" size=\"2\">Total: "+totaleFormat+"</FONT></div>";
			}else{
				contenuto_html = contenuto_html + 	"<div id=\"totPipeline\" align=\"center\">"+
				"<FONT COLOR=\"#0066CC\" size=\"2\">Totale: "+totaleFormat+" </FONT></div>";
			}
		}else if(tipoChart.equals("link")){
			if(Credenziali.getLanguage_id()!="ITA"){
				contenuto_html = contenuto_html + 	"<div id=\"totPipeline\" align=\"center\" onClick=\"javascript_interface.Grafico_Cliccato();\">" +
				"<FONT COLOR=\"#0066CC\" size=\"2\"><i><u>Total: "+totaleFormat+"</u></i></FONT></div>";
			}else{
				contenuto_html = contenuto_html + 	"<div id=\"totPipeline\" align=\"center\" onClick=\"javascript_interface.Grafico_Cliccato();\">" +
				"<FONT COLOR=\"#0066CC\" size=\"2\"><i><u>Totale: "+totaleFormat+"</u></i></FONT></div>";
			}

		}

		contenuto_html = contenuto_html + "</body>"+
		"</html>";

		return contenuto_html;
	}

	/* Ritorna in formato HTML il grafico a imbuto della pipeline */
	public String Crea_Grafico_Pipeline(ArrayList<HashMap<String, Object>> tableDataChart, double[] arrSommaImporto,
			String heightChart, String widthChart, String tipoChart, String title){
		double totalePipeline = 0.0;
		String jsString = new String("");
		try {
			double[] sortedArrSommaImporto;
			int lunghezzaNuovoArray = 0;
			/*
			 * Mi determino la lunghezza del nuovo array, non considerando quegli
			 * elementi che hanno valore uguale a zero
			 */
			for (int i = 0; i < arrSommaImporto.length; i++) {
				if (arrSommaImporto[i] != 0.0) {
					lunghezzaNuovoArray++;
				}
			}
			sortedArrSommaImporto = new double[lunghezzaNuovoArray];
			int j = 0;
			for (int i = 0; i < arrSommaImporto.length; i++) {
				if (arrSommaImporto[i] != 0.0) {
					sortedArrSommaImporto[j] = arrSommaImporto[i];
					j++;
				}
			}
			
			// Sorts ascending; the loop below then reverses the order in place.
			Arrays.sort(sortedArrSommaImporto);
			
			// Swaps the ends toward the middle. Example: {100, 300, 500} becomes {500, 300, 100},
			// the middle value staying put.
			int m=0;
			for(int l=sortedArrSommaImporto.length-1; l>m; l--,m++){
				double tmp = sortedArrSommaImporto[l];
				sortedArrSommaImporto[l] = sortedArrSommaImporto[m];
				sortedArrSommaImporto[m] = tmp;
			}
			
			// Rows are matched to sorted amounts by equal value, not by position. Example: amounts
			// {0, 300, 0, 500, 100} give rows with OPP_LEVEL 3, then 1, then 4. Rows whose level
			// has a zero amount are left out. Every level whose amount equals the current value
			// adds all of its rows, once for each distinct amount.
			double[] finSortedArrSommaImporto = new double[tableDataChart.size()];
			int d=0;
			ArrayList<HashMap<String, Object>> sortedTableDataChart= new ArrayList<HashMap<String,Object>>();
			for(int h=0; h<sortedArrSommaImporto.length;h++){
				// Without skipping repeated amounts, two levels sharing an amount would both be
				// matched again on the repeat and their rows added twice.
				if(h>0 && sortedArrSommaImporto[h]==sortedArrSommaImporto[h-1])
					continue;
				for(int i=0;i<arrSommaImporto.length;i++){
					if(sortedArrSommaImporto[h]==arrSommaImporto[i]){
						for(int x=0;x<tableDataChart.size();x++){
							HashMap<String, Object> elementMapChart1 = new HashMap<String, Object>();
							elementMapChart1 = tableDataChart.get(x);
							int LEVEL1 = Integer.parseInt(elementMapChart1.get("OPP_LEVEL").toString());
							if(LEVEL1==i){
								HashMap<String, Object> elementMapChart3 = new HashMap<String, Object>();
								elementMapChart3 = elementMapChart1;
								sortedTableDataChart.add(elementMapChart3);
								// Keeps the level's amount at the same index as the row in
								// sortedTableDataChart, so later loops read both by one index.
								finSortedArrSommaImporto[d] = arrSommaImporto[LEVEL1];
								d++;
							}
						}
					}
				}
			}
			// Funnel entries are ['description', amount] pairs in descending amount order; the
			// total adds only the rows kept here.
			jsString = jsString + "$(document).ready(function(){s1 = [";
            for (int i = 0; i < sortedTableDataChart.size(); i++) {
            	HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = sortedTableDataChart.get(i);
				String opp_descr = elementMapChart.get("OPP_DESCR").toString();
				if (i < sortedTableDataChart.size() - 1) {
					jsString = jsString + "['"+jsText(opp_descr)+"', " + finSortedArrSommaImporto[i] + "],";
				} else {
					jsString = jsString + "['"+jsText(opp_descr)+"', " + finSortedArrSommaImporto[i] + "]];";
				}
				totalePipeline = totalePipeline+finSortedArrSommaImporto[i];
			}

			jsString = lastCharControlString(jsString);

			// Data labels pair each description with its amount from data.FormatMoney.
			jsString = jsString + "pLabels=[";
			for (int i = 0; i < sortedTableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = sortedTableDataChart.get(i);
				String opp_descr = elementMapChart.get("OPP_DESCR").toString();

				if (i < sortedTableDataChart.size() - 1) {
					jsString = jsString + "['"+jsText(opp_descr)+"', '" + data.FormatMoney(finSortedArrSommaImporto[i]) + "'],";
				} else {
					jsString = jsString + "['"+jsText(opp_descr)+"', '" + data.FormatMoney(finSortedArrSommaImporto[i]) + "']];";
				}
			}
			jsString = lastCharControlString(jsString);

			jsString = jsString + "    plot3 = $.jqplot('chart1', [s1], { "
					+ "title: {" + "        text: '" + jsText(title) + "',   "
					+ "        show: true," + "      }," + "grid:{borderWidth:0, shadow:false},"
					+ "        seriesDefaults:" + "{" + "            renderer:$.jqplot.FunnelRenderer,"
					+ "fontSize: '5pt',"
					+ "            rendererOptions: {"
					+ "                showDataLabels: true,"
					+ "                dataLabels: pLabels," + "				widthRatio: 0.2," + "				varyBarColor : true" + "            }" + "        },"
					+ "				seriesColors: [";

			// Colors are read from the sorted rows, so each funnel section keeps its own row's
			// LEV_COLOR.
			for (int i = 0; i < sortedTableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = sortedTableDataChart.get(i);
				String  color ;
				if(elementMapChart.get("LEV_COLOR").toString().substring(0,1).equalsIgnoreCase("#")){
					color = elementMapChart.get("LEV_COLOR").toString().substring(1);
				}else {
					color = "FFFFFF";
				}
				if (i < sortedTableDataChart.size() - 1) {
					jsString = jsString + "\"#" + jsText(color) + "\",";
				} else {
					jsString = jsString + "\"#" + jsText(color) + "\"]";
				}
			}

			// A click passes jqPlot's data argument for the clicked point to onClickChartPipeline
			// on the host interface.
			jsString = jsString
					+ "    });"
					+ "$('#chart1').bind('jqplotDataClick',"
					+ "            function (ev, seriesIndex, pointIndex, data) {"
					+ "                javascript_interface.onClickChartPipeline(data);"
					+ "            }" + "        );" + "});";

		} catch (Exception e) {
			// A failure still passes the partial script and the total so far to Pipeline_Html.
			e.printStackTrace();
		}
		return Pipeline_Html(totalePipeline,tipoChart,widthChart,heightChart,jsString);
	}
	
	/**
	 * Wraps a funnel script inline in a page and appends the total line; widthChart and
	 * heightChart get a px suffix, so bare numbers are expected.
	 */
	public String Pipeline_Html(double totalePipeline, String tipoChart,String widthChart,String heightChart, String jsString){
		String contenuto_html = ""
			+ "<html>"
			+ "<head>"
			+ "<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jqplot.canvasAxisLabelRender.min.js\"></script>"
			+ "<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jquery.min.js\"></script>"
			+ "<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jquery.jqplot.min.js\"></script>"
			+ "<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jqplot.funnelRenderer.min.js\"></script>"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\""+ Universe.libChartPath+ "jquery.jqplot.min.css\" />"
			+ "<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jqplot.categoryAxisRenderer.min.js\"></script>"
			+ "<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jqplot.pointLabels.min.js\"></script>"
			+ "<script language=\"javascript\" type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jqplot.logAxisRenderer.min.js\"></script>"
			+ "<script language=\"javascript\" type=\"text/javascript\">" + jsString+ "</script>"
			+ "</head>"
			+ "<body>"
			+ "<div id=\"chart1\""
			+ "style=\"width: "+ widthChart+ "px; height: "+ heightChart+ "px; margin: 0 auto\"></div>";
		
		// Math.floor truncates toward negative infinity before formatting. Example: 99.999 becomes
		// 99.99, and -1.234 becomes -1.24.
		String totaleFormat = formatoValuta.format(Math.floor (totalePipeline * 100) / 100);
		// As in the horizontal bar page, one branch makes the total clickable through
		// Grafico_Cliccato and the language id picks its word.
		if(tipoChart!="link"){
			if(Credenziali.getLanguage_id()!="ITA"){
				contenuto_html = contenuto_html+ "<div id=\"totPipeline\" align=\"center\">"
				+ "<FONT COLOR=\"#0066CC\" size=\"2\">Total: "+ totaleFormat+ "</FONT></div>";
			}else{
				contenuto_html = contenuto_html+ "<div id=\"totPipeline\" align=\"center\">" 
				+ "<FONT COLOR=\"#0066CC\" size=\"2\">Totale: "+ totaleFormat+ " </FONT></div>";
			}
		}else if(tipoChart.equals("link")){
			if(Credenziali.getLanguage_id()!="ITA"){
				contenuto_html = contenuto_html+ "<div id=\"totPipeline\" align=\"center\" onClick=\"javascript_interface.Grafico_Cliccato();\">"
						+ "<FONT COLOR=\"#0066CC\" size=\"2\"><i><u>Total: "+ totaleFormat+ "</u></i></FONT></div>";
			}else{
				contenuto_html = contenuto_html+ "<div id=\"totPipeline\" align=\"center\" onClick=\"javascript_interface.Grafico_Cliccato();\">" 
						+ "<FONT COLOR=\"#0066CC\" size=\"2\"><i><u>Totale: "+ totaleFormat+ "</u></i></FONT></div>";
			}
		}
		return contenuto_html + "</body>" + "</html>";
	}
	
	/* Ritorna in formato HTML il grafico a torta delle localita */
	public String Crea_Grafico_Localita(ArrayList<HashMap<String, Object>> tableDataChart, String heightChart,
	String widthChart, String tipoChart, String title) {
		try {
			String jsString = "";
			// ultimaRiga is moved back past trailing zero rows to the last row that will be
			// written, because that row closes the array. Example: levels 4, 0, 2, 0 give
			// ultimaRiga 2. The search stops at 0, so the first row counts as last even when zero.
			int ultimaRiga = tableDataChart.size() - 1;
			while (ultimaRiga > 0 && Integer.parseInt(tableDataChart.get(ultimaRiga).get("OPP_LEVEL").toString()) == 0) ultimaRiga--;
			// Slices are ['place', count] pairs in a JavaScript array named data.
			jsString = jsString + "$(document).ready(function(){  var data = [";
			for (int i = 0; i < tableDataChart.size(); i++) {
				
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				int LEVEL = Integer.parseInt(elementMapChart.get("OPP_LEVEL").toString());
				// Zero rows write nothing here or in the label loop, keeping slices and labels
				// aligned.
				if(LEVEL != 0){
					String opp_descr = elementMapChart.get("LOCALITA").toString();
					
					// The array is closed when the last row with a non-zero OPP_LEVEL is written.
					if (i < ultimaRiga) {
						jsString = jsString + "['" + jsText(opp_descr) + "'," + LEVEL + "],";
					} else {
						jsString = jsString + "['" + jsText(opp_descr) + "'," + LEVEL + "]];";
					}
				}
			}
			jsString = jsString
						+ "var plot1 = jQuery.jqplot ('chart1', [data], "
						+ "   {" 
						+ "	  title: {" 
						+ "        text: '" + jsText(title) + "'," 
						+ "show: true," 
						+ "      }," 
						+ "grid:{borderWidth:0, shadow:false},"
						+ "      seriesDefaults: {" 
						+ "renderer: jQuery.jqplot.PieRenderer," 
						+ "        rendererOptions: {		  "
						+ "dataLabels: [";
						
			// Data labels are 'place, count' strings, for example 'Roma, 4', closed at the same
			// row as the slices.
			for (int i = 0; i < tableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				int LEVEL = Integer.parseInt(elementMapChart.get("OPP_LEVEL").toString());
				if(LEVEL != 0){
					String opp_descr = elementMapChart.get("LOCALITA").toString();
					
					if (i < ultimaRiga) {
						jsString = jsString + "'" + jsText(opp_descr) + ", " + LEVEL + "',";
					} else {
						jsString = jsString + "'" + jsText(opp_descr) + ", " + LEVEL + "'],";
					}
				}
			}
			// pointIndex counts only the slices written, so when zero rows come before a slice it
			// is lower than that row's index in tableDataChart.
			jsString = jsString
						+ "		  dataLabelPositionFactor: 1.1," 
						+ "			  dataLabelNudge: 10,"
						+ "showDataLabels: true        }      },"
						+ "legend: { show:false, }    }  );" 
						+ "$('#chart1').bind('jqplotDataClick',"
						+ "            function (ev, seriesIndex, pointIndex, data) {"
						+ "                javascript_interface.onClickChartLocalita(pointIndex);"
						+ "            }        );" + "});";

			// Same replace-then-write handling as horbar.js.
			File f = new File ("/data/data/it.talvaro.mobile.contactpro/pie.js");
			if (!f.exists())
			{
				f.mkdirs();
			}
			if(f.exists()){
				f.delete();					
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(f));
			bw.write(jsString);
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the height gets a px suffix; widthChart is inserted as given, such as "100%".
		String contenuto_html = "" +
				"<html>" +
				"<head>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jquery.min.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jquery.jqplot.min.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + Universe.libChartPath+ "jqplot.pieRenderer.min.js\"></script>" +
				"<link rel=\"stylesheet\" type=\"text/css\" href=\""+ Universe.libChartPath+ "jquery.jqplot.min.css\" />" +
				"<script type=\"text/javascript\" src=\"/data/data/it.talvaro.mobile.contactpro/pie.js\"></script>" +
				"</head>" +
				"<body>" +
				"<div id=\"chart1\" style=\"width: "+ widthChart+ "; height: "+ heightChart+ "px; margin: 0 auto\"></div>" +
				"</body>" +
				"</html>";
		return contenuto_html;
	}
	
	/* Ritorna in formato HTML il grafico a barre verticali dei prodotti */
	public String Crea_Grafico_Prodotti(ArrayList<HashMap<String, Object>> tableDataChart, double[] arrSommaImporto,
			String heightChart, String widthChart, String tipoChart, String title, String xAxisName, String yAxisName) {
		double totalePipeline = 0.0;
		try {
			String jsString = new String("");
			// Found from the end as in the pie builder. Example: amounts of 50, 0, 20, 0 for the
			// rows' ids give ultimaRiga 2.
			int ultimaRiga = tableDataChart.size() - 1;
			while (ultimaRiga > 0 && arrSommaImporto[Integer.parseInt(tableDataChart.get(ultimaRiga).get("OPP_ID").toString())] == 0.0) ultimaRiga--;
			/* Value Grafico */
			jsString = jsString
						+ ""
						+ "$(document).ready(function(){"
						+ "        $.jqplot.config.enablePlugins = true;"
						+ "var s1= [";

			// Bars are the bare amounts; their names come from the ticks below.
			for (int i = 0; i < tableDataChart.size(); i++) {

				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				int LEVEL = Integer.parseInt(elementMapChart.get("OPP_ID").toString());
				
				if(arrSommaImporto[LEVEL]!=0.0){
					String opp_descr = elementMapChart.get("OPP_DESCRIZIONE").toString();  
					String setName;
					if(title.equalsIgnoreCase("Pipeline")){
						setName = opp_descr;
					}else{
						setName = opp_descr;
					}
					// The last row with a non-zero amount closes s1, pLabels and ticks.
					if (i < ultimaRiga) {
						jsString = jsString + arrSommaImporto[LEVEL] + ",";
					} else {
						jsString = jsString + arrSommaImporto[LEVEL] + "];";
					}
					totalePipeline = totalePipeline+arrSommaImporto[LEVEL];
				}
			}
			/* Label Grafico */
			jsString = jsString + "var pLabels=[";
			// Labels are FormatMoney texts for the same non-zero rows, in the same order as s1.
			for (int i = 0; i < tableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				int LEVEL = Integer.parseInt(elementMapChart.get("OPP_ID").toString());
				if(arrSommaImporto[LEVEL]!=0.0){
					String opp_descr = elementMapChart.get("OPP_DESCRIZIONE").toString();
					if (i < ultimaRiga) {
						jsString = jsString + "'" + data.FormatMoney(arrSommaImporto[LEVEL]) + "',";
					} else {
						jsString = jsString + "'" + data.FormatMoney(arrSommaImporto[LEVEL]) + "'];";
					}
				}
			}
			/* Funzione forHTML Grafico */
			
            jsString = jsString + " var plot2 = $.jqplot('chart1', [s1],  "  
            + "  {"
            + "	animate: !$.jqplot.use_excanvas,"
            + "	title: {" 
                  +"        text: '" + jsText(title)+ "',  " 
                  +"        show: true," 
            +"      }," 
            +"    seriesDefaults:{"  
            +"      renderer:$.jqplot.BarRenderer," 
         +"      rendererOptions: {"
         +"		  barWidth:80," 
          +"		  highlightMouseDown: true," 
          +"		  varyBarColor : true" 
            +"      }," 
            +"      pointLabels: {show: true, labels:pLabels}" 
            +"    }," 
      +"seriesColors: ["; 
	      // Colors come from every row in order, with the same '#' handling as the horizontal
	      // bars.
	      for (int i = 0; i < tableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				String color ;
				if(elementMapChart.get("LEV_COLOR").toString().substring(0,1).equalsIgnoreCase("#")){
					color = elementMapChart.get("LEV_COLOR").toString().substring(1);
				}else {
					color = "FFFFFF";
				}
				if (i < tableDataChart.size() - 1) {
					jsString = jsString + "\"#" + jsText(color) + "\",";
				} else {
					jsString = jsString + "\"#" + jsText(color)+ "\"],";
				}
			}       

		      jsString = jsString + ""
			    + " axes: {"
      +"      xaxis: {"
      +"          renderer: $.jqplot.CategoryAxisRenderer,"
	  +"		  ticks: [";
	       // Ticks are the descriptions in double quotes, escaped by jsText, one per written bar.
	       for (int i = 0; i < tableDataChart.size(); i++) {
				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				int LEVEL = Integer.parseInt(elementMapChart.get("OPP_ID").toString());
				if(arrSommaImporto[LEVEL]!=0.0){
					String opp_descr = elementMapChart.get("OPP_DESCRIZIONE").toString();
					if (i < ultimaRiga) {
						jsString = jsString + "\"" + jsText(opp_descr)+ "\"," ;
					}else {
						jsString = jsString + "\"" + jsText(opp_descr)+ "\"],";
					}
				}
			}

    // The click handler passes the bar's position to onClickChartProdotti; positions count only
    // the written bars, skipping zero rows.
    jsString = jsString +
   "label: '" + jsText(xAxisName) + "'," +
          "labelRenderer: $.jqplot.CanvasAxisLabelRenderer,"+
		  "		      }," +
		  "		      yaxis: {" +
          "		label: '" +jsText(yAxisName)+ "'," +
          "          labelRenderer: $.jqplot.CanvasAxisLabelRenderer"+
      "      }" +
    "    }            "+ 
    "});        " +
    "$('#chart1').bind('jqplotDataClick'," +
    "            function (ev, seriesIndex, pointIndex, data) {" +
    "                javascript_interface.onClickChartProdotti(pointIndex);" +
			"            }" +
			"        );" +
			"});";

			// Same replace-then-write handling as horbar.js, here for verbar.js.
			File f = new File ("/data/data/it.talvaro.mobile.contactpro/verbar.js");
			if (!f.exists())
			{
				f.mkdirs();
			}
			if(f.exists()){
				f.delete();					
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(f));
			bw.write(jsString);
			bw.flush();
			bw.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Width is inserted as given, height gets a px suffix.
		String contenuto_html = "" +
			"<html>" +
			"<head>" +
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jquery.min.js\"></script>"+
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jquery.jqplot.min.js\"></script>"+  
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.barRenderer.min.js\"></script>"+
			"<link rel=\"stylesheet\" type=\"text/css\" href=\""+ Universe.libChartPath+ "jquery.jqplot.min.css\" />"+
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.categoryAxisRenderer.min.js\"></script>" + 
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.canvasTextRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.canvasAxisLabelRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.canvasAxisTickRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.dateAxisRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.pointLabels.min.js\"></script>" +
			"<script language=\"javascript\" type=\"text/javascript\" src=\""+ Universe.libChartPath+ "jqplot.logAxisRenderer.js\"></script>"+
			"<script type=\"text/javascript\" src=\"/data/data/it.talvaro.mobile.contactpro/verbar.js\"></script>"+
			"</head>"+
			"<body>"+
			"<div id=\"chart1\""+
			"style=\"width: "+widthChart+ "; height: "+heightChart+ "px; margin: 0 auto\"></div>";

		// Same truncation to cents as the other totals, before the currency formatting.
		totalePipeline = Math.floor (100 * totalePipeline) / 100;
		String totaleFormat = formatoValuta.format(totalePipeline);
		if(tipoChart!="link"){
			if(Credenziali.getLanguage_id()!="ITA"){
				contenuto_html = contenuto_html+ "<div id=\"totPipeline\" align=\"center\">" +
				"<FONT COLOR=\"#0066CC\" size=\"2\">Total: "+totaleFormat+"</FONT></div>";
			}else{
				contenuto_html = contenuto_html+ "<div id=\"totPipeline\" align=\"center\">" +
				"<FONT COLOR=\"#0066CC\" size=\"2\">Totale: "+totaleFormat+" </FONT></div>";
			}
		}else if(tipoChart.equals("link")){
			if(Credenziali.getLanguage_id()!="ITA"){
				contenuto_html = contenuto_html + "<div id=\"totPipeline\" align=\"center\" onClick=\"javascript_interface.Grafico_Cliccato();\">" +
				"<FONT COLOR=\"#0066CC\" size=\"2\"><i><u>Total: "+totaleFormat+"</u></i></FONT></div>";
			}else{
				contenuto_html = contenuto_html + "<div id=\"totPipeline\" align=\"center\" onClick=\"javascript_interface.Grafico_Cliccato();\">"+
				"<FONT COLOR=\"#0066CC\" size=\"2\"><i><u>Totale: "+totaleFormat+"</u></i></FONT></div>";
			}
		}
		return contenuto_html + "</body>" + "</html>";
	}
	
	/* Screen che ritorna in formato HTML il grafico con lo stato del sync */
	public String Crea_Grafico_Sync(ArrayList<HashMap<String, Object>> tableDataChart, String heightChart, String widthChart,String title,String TIPO_GRAFICO) {

		try {
			String jsString = "";
			/* Value Grafico */
			jsString = jsString + "$(document).ready(function(){"
						+ "var s1 = [";
			int totale=0;
			for (int i = 0; i < tableDataChart.size(); i++) {

				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				
				if(TIPO_GRAFICO.equalsIgnoreCase("UPLOAD")){
					if (i != tableDataChart.size() - 1) {
						jsString = jsString + elementMapChart.get("REC_UP_KO").toString() + ",";
					}else {
						jsString = jsString + elementMapChart.get("REC_UP_KO").toString() + "];";
					}
					totale +=Integer.parseInt(elementMapChart.get("REC_UP_KO").toString());
				}else if(TIPO_GRAFICO.equalsIgnoreCase("DOWNLOAD")){
					if (i != tableDataChart.size() - 1) {
						jsString = jsString + elementMapChart.get("REC_DOWN_KO").toString() + ",";
					}else {
						jsString = jsString + elementMapChart.get("REC_DOWN_KO").toString() + "];";
					}
					totale +=Integer.parseInt(elementMapChart.get("REC_DOWN_KO").toString());
				}
			}
			
			// s2 follows the same row order as s1, so each date's two stacked parts line up.
			jsString = jsString +"var s2= [";
			
			for (int i = 0; i < tableDataChart.size(); i++) {

				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				
				if(TIPO_GRAFICO.equalsIgnoreCase("UPLOAD")){
					if (i != tableDataChart.size() - 1) {
						jsString = jsString + elementMapChart.get("REC_UP").toString() + ",";
					}else {
						jsString = jsString + elementMapChart.get("REC_UP").toString() + "];";
					}
					totale +=Integer.parseInt(elementMapChart.get("REC_UP").toString());
				}else if(TIPO_GRAFICO.equalsIgnoreCase("DOWNLOAD")){
					if (i != tableDataChart.size() - 1) {
						jsString = jsString + elementMapChart.get("REC_DOWN").toString() + ",";
					}else {
						jsString = jsString + elementMapChart.get("REC_DOWN").toString() + "];";
					}
					totale +=Integer.parseInt(elementMapChart.get("REC_DOWN").toString());
				}
			}
			
			// Tick texts are DATE_SYNC values passed through data.setDateToFormatCorrect, one per
			// row, in row order.
			jsString = jsString +"var ticks= [";
			
			for (int i = 0; i < tableDataChart.size(); i++) {

				HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
				elementMapChart = tableDataChart.get(i);
				
				if (i != tableDataChart.size() - 1) {
					jsString = jsString + "'" + jsText(data.setDateToFormatCorrect(elementMapChart.get("DATE_SYNC").toString())) + "',";
				}else {
					jsString = jsString + "'" + jsText(data.setDateToFormatCorrect(elementMapChart.get("DATE_SYNC").toString())) + "'];";
				}
			}
						
			
			// stackSeries stacks s2 on s1, so each bar's height is discarded plus correct; the
			// first seriesColors entry paints s1 and the second s2.
			jsString = jsString +
					"var pLabels1=[];" +
					"var pLabels2=[];" +
					"for (var i=0; i<s1.lenght; i++){" +
					"	pLabels1.push(s1[i]);" +
					"	pLabels2.push(s2[i]);" +
					"}" +
					"plot3 = $.jqplot('chart1', [s1, s2], {" +
					"stackSeries: true," +
					"	 title:{" +
					"		text: '";
			// The title is fixed by type: Upload for "UPLOAD", Download otherwise.
			if(TIPO_GRAFICO.equalsIgnoreCase("UPLOAD"))
				jsString =jsString  + "Upload";
			else jsString =jsString  + "Download";
						jsString = jsString +"',"+
					"		show:true"+
					"		},"+
					"    seriesDefaults:{" +
					"      renderer:$.jqplot.BarRenderer," +
					"      rendererOptions: {"+
					"			fillToZero: true," +
					"          barMargin: 30," +
					"          highlightMouseDown: true"+ 
					"       },"+
					"    },"+
					"	 seriesColors:[\"#ff4744\", \"#91d625\"],"+
					"	 series:["+
					"		{label:'";
					// The legend names, Discarded or Scartati for s1 and Correct or Corretti for
					// s2, follow the language id.
					if(Credenziali.getLanguage_id()!="ITA"){
						jsString =jsString  + "Discarded";
					}else{
						jsString =jsString  + "Scartati";
					}
				
					jsString =jsString  +
					"',"+
					"	pointLabels:{"+
					"		 show:true," +
					"		 stackedValue: false," +
					"		 location:'s',"+
					"        labels:pLabels1"+
					"	}},"+
					"{label:'";
					if(Credenziali.getLanguage_id()!="ITA"){
						jsString =jsString  + "Correct";
					}else{
						jsString =jsString  + "Corretti";
					}
				
					jsString =jsString  +
					"'," +
					"	pointLabels:{"+
					"		 show:true,"+
					"		 stackedValue: false,"+
					"		 location:'s',"+
					"        labels:pLabels2"+
					"	}}"+
					"    ],"+
					"    axes: {"+
					"      xaxis: {"+
					"          renderer: $.jqplot.CategoryAxisRenderer,"+
					"		   rendererOptions:{"+
					"			tickRenderer:$.jqplot.CanvasAxisTickRenderer," +
					"			ticks:ticks"+
					"			},"+
					"			tickOptions: {"+
					"				angle:-40,"+
					"				fontSize: '6pt'"+
					"			}"+
					"      }," +
					"      yaxis: {"+
					"        padMin: 0"+
					"      }"+
					"    }," +
					"    legend: {"+
					"      show: true,"+
					"      location: 'e',"+
					"      placement: 'outside'"+
					"    }" +
					"  });" +
					"});";
			// Replaces the file for the chosen type with the same delete-then-write steps as the
			// other builders.
			if(TIPO_GRAFICO.equalsIgnoreCase("UPLOAD")){
				File f = new File ("/data/data/it.talvaro.mobile.contactpro/syncbarupload.js");
				if (!f.exists())
				{
					f.mkdirs();
				}
				if(f.exists()){
					f.delete();					
				}
				BufferedWriter bw = new BufferedWriter(new FileWriter(f));
				bw.write(jsString);
				bw.flush();
				bw.close();
			}else{
				File f = new File ("/data/data/it.talvaro.mobile.contactpro/syncbardownload.js");
				if (!f.exists())
				{
					f.mkdirs();
				}
				if(f.exists()){
					f.delete();					
				}
				BufferedWriter bw = new BufferedWriter(new FileWriter(f));
				bw.write(jsString);
				bw.flush();
				bw.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		/*Html Grafico*/
		String contenuto_html = "";
		contenuto_html = contenuto_html + 
			"<html>" +
			"<head>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath	+ "jquery.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath	+ "jquery.jqplot.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath	+ "jqplot.barRenderer.min.js\"></script>" +
			"<link rel=\"stylesheet\" type=\"text/css\" href=\""+ Universe.libChartPath + "jquery.jqplot.min.css\" />" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath + "jqplot.categoryAxisRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath + "jqplot.canvasTextRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath + "jqplot.canvasAxisLabelRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath + "jqplot.canvasAxisTickRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath + "jqplot.dateAxisRenderer.min.js\"></script>" +
			"<script type=\"text/javascript\" src=\""	+ Universe.libChartPath + "jqplot.pointLabels.js\"></script>" +
			"<script language=\"javascript\" type=\"text/javascript\" src=\""	+ Universe.libChartPath + "jqplot.logAxisRenderer.js\"></script>";
			
		// Uses the same test as the write above, so the page loads the file just written for that
		// type.
		if(TIPO_GRAFICO.equalsIgnoreCase("UPLOAD")){
			contenuto_html = contenuto_html +
			"<script type=\"text/javascript\" src=\"/data/data/it.talvaro.mobile.contactpro/syncbarupload.js\"></script>";
		}else{
			contenuto_html = contenuto_html +
			"<script type=\"text/javascript\" src=\"/data/data/it.talvaro.mobile.contactpro/syncbardownload.js\"></script>";
		}
			
		// Width is inserted as given, height gets a px suffix.
		return contenuto_html + "</head>" +
				"<body>" +
				"<div id=\"chart1\""+
				"style=\"width: "+ widthChart + "; height: "+ heightChart	+ "px; margin: 0 auto\">" +
				"</div>" +
				"</body>" +
				"</html>";
	}
}
