/*
 * Holds one call's result for BancoUtil: a result code, a message and the name of the file
 * produced, each null until set.
 */
package com.ixrobex.banconacion;

public class Banco {
	
	private String CodErr 	= null;
	private String MsgErr	= null;
        private String Archivo   = null;
        
        
	public String getCodErr() {
		return CodErr;
	}
	
	public void setCodErr(String codErr) {
		CodErr = codErr;
	}

	public String getMsgErr() {
		return MsgErr;
	}

	public void setMsgErr(String msgErr) {
		MsgErr = msgErr;
	}
        
        public String getArchivo() {
		return Archivo;
	}
	
	public void setArchivo(String archivo) {
		Archivo = archivo;
	}
}
