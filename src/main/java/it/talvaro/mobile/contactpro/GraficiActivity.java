/*
 * Draws four WebView charts from opportunity records and passes chart clicks on to the opportunity
 * list. onCreate records the screen in the history and fills the header fields. It then builds
 * per-level amount totals from the opportunity table, and loadWebView reads a chart type for each
 * of the four positions and has ChartClass render HTML into the matching WebView. Each WebView
 * exposes a Javascript_Interface whose click handlers put a filter value into the shared
 * Data.myHashMapVar and open OpportunityActivity. buildOpportunityTable also stores in that map
 * the names of the form fields that hold state, product and place, and those names pair with the
 * filter values set on a click.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.ChartClass;
import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;

import java.util.ArrayList;
import java.util.HashMap;

public class GraficiActivity extends Activity {
    /**
     * Created in onCreate before inizialize and loadWebView, since every loader and every click
     * handler queries it.
     */
    DatabaseHelper databaseHelper;

    Credenziali credenziali = new Credenziali();
    Data data = new Data();
    ChartClass chartClass = new ChartClass();
    DialogClass dialogClass = new DialogClass();
    Universe universe = new Universe();

    /**
     * tableDataForm holds the form rows of type "T" for the opportunity table, and
     * tableDataOppuList holds the opportunity rows read through that form; buildOpportunityTable
     * walks both.
     */
    private ArrayList<HashMap<String, Object>> tableDataOppuList, tableDataForm;
    /**
     * Fifty slots, indexed by level id or by product id depending on the mode of the last
     * buildOpportunityTable call, each holding a sum of amount times percentage over 100. Null
     * after a failed build.
     */
    private double arrSommaImporto[];
    /**
     * Series for the chart being drawn, replaced on each loadWebViewPipeline call.
     */
    private HashMap<String, Integer> dati;
    private String nameOpporunityTable, lastClass, primaryKeyOpp;
    /**
     * Hold the values read from the opportunity row currently being processed. If the form has no
     * entry for amount or percentage, IMPORTO or PERCENTUALE stays null, parsing throws, and
     * buildOpportunityTable returns null.
     */
    private String IMPORTO = null, PERCENTUALE = null, STATO, PRODOTTO;
    /**
     * Passed as null to getTabPrimaryList; nothing here assigns them.
     */
    private ArrayList<String> tableDataFilterkey = null, tableDataFiltervalue = null;
    private WebView webviewUL, webviewUR, webviewDL, webviewDR;
    /**
     * Each loader resets this, then adds the slots with a cast to int after every step, so
     * fractions are dropped along the way. Slots of 0.6 and 0.6 give (int)0.6 = 0, then (int)(0 +
     * 0.6) = 0, and a total of 0 shows the placeholder page.
     */
    private int totaleArrSommaImporto = 0;

    /**
     * Order matters here: the layout must be set before inizialize looks up its views, and the
     * helper must exist before inizialize and loadWebView query it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same string is handed to removeLastMyHistory in removeKey, so the entry pushed here
        // and the one removed there match.
        lastClass = "GRAFICI";
        this.data.addMyHistory(lastClass);
        setContentView(R.layout.grafici);
        this.databaseHelper = new DatabaseHelper(this);

        inizialize();

        loadWebView();
    }

    private void loadWebView() {
        // When not null, the array must have at least four entries, because indices 0 to 3 are
        // read without a length check. Order: upper left, upper right, lower left, lower right.
        String[] categorie = this.databaseHelper.chartGraficiPosition();
        this.webviewUL = (WebView) findViewById(R.id.webviewUL);
        this.webviewUR = (WebView) findViewById(R.id.webviewUR);
        this.webviewDL = (WebView) findViewById(R.id.webviewDL);
        this.webviewDR = (WebView) findViewById(R.id.webviewDR);
        WebView[] webViews = { this.webviewUL, this.webviewUR, this.webviewDL, this.webviewDR };
        // Position keys for the helper's title, axis and series lookups, in the same order as
        // webViews.
        String[] chartPosition = { "Grafici UL", "Grafici UR", "Grafici DL", "Grafici DR" };

        for (int i = 0; i < webViews.length; i++) {
            // With no configuration at all, every slot shows the placeholder page.
            if (categorie == null) {
                webViews[i].loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
            } else if (categorie[i] == null)
                webViews[i].loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
            else if (categorie[i].equals("Pipeline")) {
                // All four recognised types take the same path. The type string selects the title,
                // axis, series and chart kind inside the helper and ChartClass. A type that
                // matches none of the four leaves its WebView with nothing loaded.
                loadWebViewPipeline(webViews[i], "Pipeline", chartPosition[i]);
            } else if (categorie[i].equals("Barre orizzontali")) {
                loadWebViewPipeline(webViews[i], "Barre orizzontali", chartPosition[i]);
            } else if (categorie[i].equals("Barre verticali")) {
                loadWebViewPipeline(webViews[i], "Barre verticali", chartPosition[i]);
            } else if (categorie[i].equals("Grafico a torta")) {
                loadWebViewPipeline(webViews[i], "Grafico a torta", chartPosition[i]);
            }
        }
    }

    /**
     * Fills the header, then builds the opportunity data and the per-level totals in
     * arrSommaImporto.
     */
    private void inizialize() {
        EditText textUtente = (EditText) findViewById(R.id.textUtente);
        // The label comes from language resources and is wrapped in bold coloured markup. The
        // login name follows the closing tags and is parsed by Html.fromHtml along with them.
        textUtente.setText(Html.fromHtml("<font color=#CDD522><b>"
                + this.databaseHelper.getLanguageResource("USER", Credenziali.getLanguage_id())
                + ":&nbsp;&nbsp;&nbsp;" + "</b></font>" + Credenziali.getUtenteLogin()));

        EditText textNodo = (EditText) findViewById(R.id.textNodo);
        textNodo.setText(Html.fromHtml(Credenziali.getDb()));

        TextView titolo = (TextView) findViewById(R.id.textHistory);
        titolo.setText(this.databaseHelper.getLanguageResource("TOOLBAR_CHARTS", Credenziali.getLanguage_id()));

        // Fifty slots bound the level and product ids: an id of 50 or more, or below 0, makes
        // buildOpportunityTable throw and return null.
        this.arrSommaImporto = new double[50];
        for (int i = 0; i < this.arrSommaImporto.length; i++) {
            this.arrSommaImporto[i] = 0.0D;
        }

        this.nameOpporunityTable = Universe.getOpportunity_table_name();
        this.primaryKeyOpp = this.databaseHelper.getPrimaryKeyOpportunity();

        // The form rows must load before the list on the next line, since getTabPrimaryList
        // receives them.
        this.tableDataForm = this.databaseHelper.getTabFrmxDataT(this.nameOpporunityTable, "T");
        this.tableDataOppuList = this.databaseHelper.getTabPrimaryList(this.nameOpporunityTable, this.primaryKeyOpp, this.tableDataForm, this.tableDataFilterkey, this.tableDataFiltervalue);
        // The empty chart name selects level mode. The result replaces the field and is null when
        // any row fails.
        this.arrSommaImporto = buildOpportunityTable("");
    }

    /**
     * Opens the opportunity list without clearing Data.myHashMapVar, unlike the bridge method of
     * the same name.
     */
    public void Grafico_Cliccato() {
        getOpportunitaActivity();
    }

    /**
     * Draws horizontal bars per level from getCpOppLevel(false), with heights taken from the level
     * totals in arrSommaImporto.
     */
    private void loadWebViewBar(WebView webviewBar) {
        ArrayList<HashMap<String, Object>> tableDataChart = this.databaseHelper.getCpOppLevel(false);
        webviewBar.getSettings().setJavaScriptEnabled(true);
        webviewBar.getSettings().setPluginsEnabled(true);
        webviewBar.getSettings().setBuiltInZoomControls(true);
        webviewBar.clearHistory();

        // Exposes the inner class to scripts in the loaded page under the name
        // javascript_interface.
        webviewBar.addJavascriptInterface(new Javascript_Interface(), "javascript_interface");
        // Returning false lets the WebView load every requested URL itself.
        webviewBar.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        this.totaleArrSommaImporto = 0;
        if (this.arrSommaImporto != null) {
            for (int i = 0; i < this.arrSommaImporto.length; i++) {
                this.totaleArrSommaImporto = (int) (this.totaleArrSommaImporto + this.arrSommaImporto[i]);
            }
        }
        // Falls back to the placeholder when there are no level rows or the truncated total is 0.
        if ((tableDataChart == null) || (tableDataChart.size() == 0) || (this.totaleArrSommaImporto == 0)) {
            webviewBar.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
        } else {
            WebSettings set = webviewBar.getSettings();
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();

            // Integer division runs before the multiply: a 1280 by 800 display gives 1280 / 13 =
            // 98, times 4 = 392 high, and 800 / 7 = 114, times 4 = 456 wide.
            int webviewHeight = height / 13 * 4;
            int webviewWidth = width / 7 * 4;
            String heightChart = Integer.toString(webviewHeight);
            String widthChart = Integer.toString(webviewWidth);

            String xAxisName = this.databaseHelper.getLanguageResource("LIVELLO", Credenziali.getLanguage_id());
            String yAxisName = this.databaseHelper.getLanguageResource("VALORE", Credenziali.getLanguage_id());
            String titolo = this.databaseHelper.getLanguageResource("CHART_TITLE_TRATTATIVE", Credenziali.getLanguage_id());

            webviewBar.loadDataWithBaseURL("file:///android_asset/", this.chartClass.
                    Crea_Grafico_Hor_Bar(tableDataChart, this.arrSommaImporto, heightChart, widthChart,
                            "link", titolo, xAxisName, yAxisName), "text/html", "utf-8", null);
        }
    }

    /**
     * Shared loader for all four chart types. Title, x axis, series and grouping are looked up by
     * the type and position pair, so the same type can be drawn differently in two positions.
     */
    private void loadWebViewPipeline(WebView webviewPipeline, String tipoGrafico, String position) {
        this.databaseHelper.getCpOppLevel(true);
        webviewPipeline.getSettings().setJavaScriptEnabled(true);
        webviewPipeline.getSettings().setPluginsEnabled(true);
        webviewPipeline.getSettings().setBuiltInZoomControls(true);
        webviewPipeline.clearCache(true);
        webviewPipeline.clearHistory();

        webviewPipeline.addJavascriptInterface(new Javascript_Interface(), "javascript_interface");

        String title = this.databaseHelper.getTitle(tipoGrafico, position);
        String xAxisName = this.databaseHelper.getXAxisName(tipoGrafico, position);
        this.dati = null;
        this.dati = this.databaseHelper.getSeries(tipoGrafico, position);

        try {
            // An empty or null series gives the placeholder page instead of an empty chart.
            if ((this.dati != null) && (this.dati.size() != 0)) {
                Display display = getWindowManager().getDefaultDisplay();
                int height = display.getHeight();
                int width = display.getWidth();

                // On a 1280 by 800 display: 1280 / 13 = 98, times 6 = 588 high; 800 / 7 = 114,
                // times 3 = 342 wide.
                int webviewHeight = height / 13 * 6;
                int webviewWidth = width / 7 * 3;
                String heightChart = Integer.toString(webviewHeight);
                String widthChart = Integer.toString(webviewWidth);

                // The y axis label is the fixed string "Conteggio", not a language resource.
                String data = this.chartClass.CreaGrafico(tipoGrafico, this.dati, heightChart, widthChart, title, xAxisName, "Conteggio", this.databaseHelper.getRaggruppamentoAltri(tipoGrafico, position));
                webviewPipeline.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
            } else {
                webviewPipeline.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            // A failure while building the chart is only printed, and the WebView keeps whatever
            // it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Draws product totals. The gate below still checks the totals already held in
     * arrSommaImporto, before they are rebuilt by product.
     */
    private void loadWebViewProdotti(WebView webviewProdotti) {
        ArrayList<HashMap<String, Object>> tableDataChartProd = this.databaseHelper.getProdottoOpportunity();
        webviewProdotti.getSettings().setJavaScriptEnabled(true);
        webviewProdotti.getSettings().setPluginsEnabled(true);
        webviewProdotti.getSettings().setBuiltInZoomControls(true);
        webviewProdotti.clearCache(true);
        webviewProdotti.clearHistory();

        webviewProdotti.addJavascriptInterface(new Javascript_Interface(), "javascript_interface");
        webviewProdotti.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Checks the current contents of arrSommaImporto, which after inizialize hold level
        // totals.
        this.totaleArrSommaImporto = 0;
        if (this.arrSommaImporto != null) {
            for (int i = 0; i < this.arrSommaImporto.length; i++) {
                this.totaleArrSommaImporto = (int) (this.totaleArrSommaImporto + this.arrSommaImporto[i]);
            }
        }
        if ((tableDataChartProd == null) || (tableDataChartProd.size() == 0) || (this.totaleArrSommaImporto == 0)) {
            webviewProdotti.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
        } else {
            String titolo = this.databaseHelper.getLanguageResource("CHART_TITLE_TRATTATIVE_PROD", Credenziali.getLanguage_id());
            String xAxisName = this.databaseHelper.getLanguageResource("VALORE", Credenziali.getLanguage_id());
            String yAxisName = this.databaseHelper.getLanguageResource("PRODOTTO", Credenziali.getLanguage_id());

            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();

            int webviewHeight = height / 13 * 5;
            int webviewWidth = width / 7 * 3;
            String heightChart = Integer.toString(webviewHeight);
            String widthChart = Integer.toString(webviewWidth);
            // Zeroes and refills the shared arrSommaImporto with product sums and returns that
            // same array. After this runs, the field holds product totals for any later reader,
            // including loadWebViewBar.
            double[] arrSommaImportoProd = buildOpportunityTable("Product");
            String data = this.chartClass.Crea_Grafico_Prodotti(tableDataChartProd, arrSommaImportoProd,
                    heightChart, widthChart, "link", titolo, xAxisName, yAxisName);
            webviewProdotti.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
        }
    }

    /**
     * Draws places for the opportunity primary key. It is shown only when the place list is
     * non-empty and the amount total in arrSommaImporto is non-zero.
     */
    private void loadWebViewLocalita(WebView webviewTorta) {
        ArrayList<HashMap<String, Object>> tableDataChartLoc = this.databaseHelper.getLocalitaOpportunity(this.databaseHelper.getPrimaryKeyOpportunity());
        webviewTorta.getSettings().setJavaScriptEnabled(true);
        webviewTorta.getSettings().setPluginsEnabled(true);
        webviewTorta.getSettings().setBuiltInZoomControls(true);
        webviewTorta.clearCache(true);
        webviewTorta.clearHistory();

        webviewTorta.addJavascriptInterface(new Javascript_Interface(), "javascript_interface");
        webviewTorta.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        this.totaleArrSommaImporto = 0;
        if (this.arrSommaImporto != null) {
            for (int i = 0; i < this.arrSommaImporto.length; i++) {
                this.totaleArrSommaImporto = (int) (this.totaleArrSommaImporto + this.arrSommaImporto[i]);
            }
        }
        if ((tableDataChartLoc == null) || (tableDataChartLoc.size() == 0) || (this.totaleArrSommaImporto == 0)) {
            webviewTorta.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
        } else {
            String titolo = this.databaseHelper.getLanguageResource("CHART_TITLE_TRATTATIVE_CITY", Credenziali.getLanguage_id());

            Display display = getWindowManager().getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();

            int webviewHeight = height / 13 * 5;
            int webviewWidth = width / 7 * 3;
            String heightChart = Integer.toString(webviewHeight);
            String widthChart = Integer.toString(webviewWidth);
            // The chart receives the string "webviewTorta" as its identifier, and no amount array.
            String data = this.chartClass.Crea_Grafico_Localita(tableDataChartLoc, heightChart, widthChart, "webviewTorta", titolo);
            webviewTorta.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
        }
    }

    /**
     * For each opportunity row, scans every form row. A form row of type "T" names, through
     * frm_field, the row column to read for each frm_conten code. The amount and percentage read
     * from the row give amount * percent / 100, which is added to the slot of the row's level, or
     * of its product in "Product" mode. For example, "2000" and "30" add 600 to the slot of the
     * row's level. Any exception returns null.
     */
    private double[] buildOpportunityTable(String chart) {
        try {
            // Declared outside the row loop and set only when the form has the matching entry.
            // Without it they stay 0 and every sum lands in slot 0.
            int OPP_LEVEL = 0, OPP_PRODUCT_ID = 0;

            // A call with the "" literal skips the zeroing, so level sums add onto the existing
            // contents. "Product" clears the slots first.
            if (chart != "")
                for (int i = 0; i < this.arrSommaImporto.length; i++) {
                    this.arrSommaImporto[i] = 0.0d;
                }
            for (int i = 0; i < this.tableDataOppuList.size(); i++) {
                HashMap<String, Object> elementMap = new HashMap<String, Object>();
                HashMap<String, Object> elementMapOpp = this.tableDataOppuList.get(i);
                for (int k = 0; k < this.tableDataForm.size(); k++) {
                    elementMap = this.tableDataForm.get(k);
                    // Code "25": the row's state value is mapped to a level index, and the field
                    // name is stored so the click handlers' VALUE_FILTRO_STATO_OPPU entry refers
                    // to it.
                    if ((elementMap.get("frm_conten").toString().equals("25")) && (elementMap.get("frm_type").toString().equalsIgnoreCase("T"))) {
                        // A row without this column makes get return null, and toString then
                        // throws, so the whole build returns null.
                        this.STATO = elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
                        OPP_LEVEL = this.databaseHelper.selectedStatoCombo(this.STATO);
                        Data.myHashMapVar.put("KEY_FILTRO_STATO_OPPU", elementMap.get("frm_field").toString());
                    }
                    if ((elementMap.get("frm_conten").toString().equals("23")) && (elementMap.get("frm_type").toString().equalsIgnoreCase("T"))) {
                        this.IMPORTO = elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
                    }
                    if ((elementMap.get("frm_conten").toString().equals("24")) && (elementMap.get("frm_type").toString().equalsIgnoreCase("T"))) {
                        this.PERCENTUALE = elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
                    }
                    if ((elementMap.get("frm_conten").toString().equals("11")) && (elementMap.get("frm_type").toString().equalsIgnoreCase("T"))) {
                        // Code "11": the product value becomes an index into the slots through
                        // selectedProdottoCombo, and its field name is saved for the product
                        // filter.
                        this.PRODOTTO = elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
                        OPP_PRODUCT_ID = this.databaseHelper.selectedProdottoCombo(this.PRODOTTO);
                        Data.myHashMapVar.put("KEY_FILTRO_PRODOTTO_OPPU", elementMap.get("frm_field").toString());
                    }
                    // Code "12" only records the field name used by the place filter; no value is
                    // read.
                    if ((elementMap.get("frm_conten").toString().equals("12")) && (elementMap.get("frm_type").toString().equalsIgnoreCase("T"))) {
                        Data.myHashMapVar.put("KEY_FILTRO_LOCALITA_OPPU", elementMap.get("frm_field").toString());
                    }
                }
                // A non-numeric amount or percentage throws NumberFormatException, which ends the
                // whole build with null.
                double importoi = Double.parseDouble(this.IMPORTO);
                double percentualei = Double.parseDouble(this.PERCENTUALE);
                double totale = importoi * percentualei / 100.0D;
                // Compared ignoring case, so "product" also selects product mode.
                if (chart.equalsIgnoreCase("Product")) {
                    this.arrSommaImporto[OPP_PRODUCT_ID] += totale;
                } else {
                    this.arrSommaImporto[OPP_LEVEL] += totale;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Any failure on any row discards the partial sums and returns null.
            return null;
        }
        return this.arrSommaImporto;
    }

    /**
     * Back goes through back(), which pops the history and starts MainActivity instead of just
     * finishing this one.
     */
    public void onBackPressed() {
        back((ImageButton) findViewById(R.id.backButton));
    }

    /**
     * Opens the chart configuration screen with request code 0.
     */
    public void grafConfig(View v) {
        Intent mainIntent = new Intent(getApplicationContext(), GraficiConfigActivity.class);
        try {
            startActivityForResult(mainIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeKey runs first, so the history entry and the shared filter map are cleared before the
     * main screen starts.
     */
    public void back(View ImageButton) {
        removeKey();

        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        try {
            startActivityForResult(mainIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Target of every chart click. The filter, if any, travels in Data.myHashMapVar, not in the
     * Intent.
     */
    public void getOpportunitaActivity() {
        Toast.makeText(this, "Opportunità", Toast.LENGTH_LONG).show();
        Intent OpportunityIntent = new Intent(getApplicationContext(), OpportunityActivity.class);
        try {
            startActivityForResult(OpportunityIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The email item's title comes from language resources in the user's language.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem itemEmail = menu.findItem(R.id.email_talvaro);
        itemEmail.setTitle(this.databaseHelper.getLanguageResource("MENU_EMAIL_SYS", Credenziali.getLanguage_id()));
        return true;
    }

    /**
     * Returns true for every item, so unknown ids are consumed too.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.info:
                this.dialogClass.aboutDialog(this);
                break;
            case R.id.help:
                this.dialogClass.help(this, "ABOUT_MAIN");
                break;
            case R.id.email_talvaro:
                inviaEmailTalvaro();
                break;
        }
        return true;
    }

    private void inviaEmailTalvaro() {
        try {
            Intent message = new Intent(Intent.ACTION_SEND);
            // The recipient list holds the configured address followed by an empty string.
            String[] recipients = { Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"), "" };
            message.putExtra(Intent.EXTRA_EMAIL, recipients);
            message.putExtra(Intent.EXTRA_SUBJECT, Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
            message.putExtra(Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
            message.setType("text/plain");
            startActivity(Intent.createChooser(message, "Send mail..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops this screen from the history using lastClass and empties the shared filter map.
     * Failures are only printed.
     */
    private void removeKey() {
        try {
            this.data.removeLastMyHistory(this.lastClass);
            this.data.cleanMyHashMapVar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from chart page scripts. Each handler turns the clicked item into a description,
     * stores it as a filter value in Data.myHashMapVar and opens the opportunity list. Exceptions
     * are printed, and nothing opens then.
     */
    public class Javascript_Interface {
        public Javascript_Interface() {
        }

        public void Grafico_Cliccato() {
            // Clearing first also drops the field-name keys set by buildOpportunityTable, so the
            // list opens with no filter.
            GraficiActivity.this.data.cleanMyHashMapVar();

            try {
                getOpportunitaActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * pointIndex is zero based and levels start at 1: index 2 becomes "3". The last row with
         * that level wins. With no match, the map stays empty, get returns null, toString throws,
         * and the list does not open.
         */
        public void onClickChartBar(int pointIndex) {
            try {
                ArrayList<HashMap<String, Object>> tableDataChart = GraficiActivity.this.databaseHelper.getCpOppLevel(false);
                HashMap<String, Object> elementMapChart = new HashMap<String, Object>();
                HashMap<String, Object> elementMapChartTemp = new HashMap<String, Object>();
                String tableLevel = "";
                String filterLevel = Integer.toString(pointIndex + 1);
                for (int k = 0; k < tableDataChart.size(); k++) {
                    elementMapChartTemp = tableDataChart.get(k);
                    tableLevel = elementMapChartTemp.get("OPP_LEVEL").toString();
                    if (tableLevel.equals(filterLevel)) {
                        elementMapChart = elementMapChartTemp;
                    }
                }

                String opp_filter = elementMapChart.get("OPP_DESCR").toString();
                Toast.makeText(GraficiActivity.this.getApplicationContext(), opp_filter, Toast.LENGTH_SHORT).show();
                Data.myHashMapVar.put("VALUE_FILTRO_STATO_OPPU", opp_filter);

                GraficiActivity.this.getOpportunitaActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onClickChartPipeline(String[] data) {
            try {
                // An empty array throws here, and the catch keeps the list from opening.
                String opp_filter = data[0];
                ArrayList<HashMap<String, Object>> tableDataChart = GraficiActivity.this.databaseHelper.getCpOppLevel(true);
                String dbElement, finalFilter = "";

                // A row whose description equals the clicked label, ignoring case, gives the filter
                // its description. With no match the filter stays the empty string.
                for (int i = 0; i < tableDataChart.size(); i++) {
                    dbElement = tableDataChart.get(i).get("OPP_DESCR").toString();
                    if (opp_filter.equalsIgnoreCase(dbElement)) {
                        finalFilter = dbElement;
                    }
                }
                // Even with no match, the empty string is stored as the filter and the list still
                // opens.
                Toast.makeText(GraficiActivity.this.getApplicationContext(), finalFilter, Toast.LENGTH_SHORT).show();
                Data.myHashMapVar.put("VALUE_FILTRO_STATO_OPPU", finalFilter);

                GraficiActivity.this.getOpportunitaActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * pointIndex is parsed and used as a position in a fresh getProdottoOpportunity result. It
         * matches the drawn bar only if that list comes back in the same order. A non-number or an
         * out-of-range index is caught and nothing opens.
         */
        public void onClickChartProdotti(String pointIndex) {
            try {
                int opp_filter_index = Integer.parseInt(pointIndex);
                ArrayList<HashMap<String, Object>> tableDataChartProd = GraficiActivity.this.databaseHelper.getProdottoOpportunity();

                String opp_filter = tableDataChartProd.get(opp_filter_index).get("OPP_DESCRIZIONE").toString();
                Toast.makeText(GraficiActivity.this.getApplicationContext(), opp_filter, Toast.LENGTH_SHORT).show();
                Data.myHashMapVar.put("VALUE_FILTRO_PRODOTTO_OPPU", opp_filter);

                GraficiActivity.this.getOpportunitaActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The same scheme as the product handler, on a fresh place list for the opportunity
         * primary key, storing the LOCALITA value as the place filter.
         */
        public void onClickChartLocalita(String pointIndex) {
            try {
                int opp_filter_id = Integer.parseInt(pointIndex);
                ArrayList<HashMap<String, Object>> tableDataChartLoc = GraficiActivity.this.databaseHelper.getLocalitaOpportunity(GraficiActivity.this.databaseHelper.getPrimaryKeyOpportunity());

                String opp_filter = tableDataChartLoc.get(opp_filter_id).get("LOCALITA").toString();
                Toast.makeText(GraficiActivity.this.getApplicationContext(), opp_filter, Toast.LENGTH_SHORT).show();
                Data.myHashMapVar.put("VALUE_FILTRO_LOCALITA_OPPU", opp_filter);

                GraficiActivity.this.getOpportunitaActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
