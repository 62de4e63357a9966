package GarraRia;

public class TodoElement{

	private String id;
	private String dataInizio;
	private String descrizione;
	private String priorita;
	private String category;
	
	private String dataFine;
	private String promemoria;
	
	
	/**
	 * In this short form the data argument becomes the start date, and the end date and reminder
	 * stay null.
	 */
	public TodoElement(String id, String descrizione, String data, String priorita, String category) {
		this.id = id;
		this.dataInizio = data;
		this.descrizione = descrizione;
		this.priorita = priorita;
		this.category = category;
	}

	/**
	 * The full form takes the end date right after the start date and the reminder last.
	 */
	public TodoElement(String id, String descrizione, String dataInizio, String dataFine, String priorita,
			String category, String promemoria) {
		this.id = id;
		this.descrizione = descrizione;
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
		this.priorita = priorita;
		this.category = category;
		this.promemoria = promemoria;
	}
	
	/**
	 * Leaves every field null until the setters fill some of them.
	 */
	public TodoElement(){
		
	}
	
	public String getId(){
		return id;
	}

	public String getDescrizione(){
		return descrizione;
	}

	public String getDataFine() {
		return dataFine;
	}
	
	public void setDataFine(String dataFine) {
		this.dataFine = dataFine;
	}

	public String getDataInizio() {
		return dataInizio;
	}
	
	public String getPriorita() {
		return priorita;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPromemoria() {
		return promemoria;
	}

	public void setPromemoria(String promemoria) {
		this.promemoria = promemoria;
	}
}
