/*
 * Holds one login: id and password always, and nome, cognome and nodo only when the five-argument
 * constructor is used; otherwise those three getters return null.
 */
package it.talvaro.mobile.action;

public class LoginData {
	
	String id,password,nome,cognome,nodo;
	
	public LoginData(String user,String password){
		id=user;
		this.password=password;
	}
	public LoginData(String user,String password,String nome,String cognome,String nodo){
		id=user;
		this.password=password;
		this.nome=nome;
		this.cognome=cognome;
		this.nodo=nodo;
	}
	public String getId() {
		return id;
	}
	public String getPassword() {
		return password;
	}
	public String getNome() {
		return nome;
	}
	public String getCognome() {
		return cognome;
	}
	public String getNodo() {
		return nodo;
	}
	
	
	

}
