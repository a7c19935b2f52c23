import com.ixrobex.banconacion.Banco;
import com.ixrobex.banconacion.BancoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Lo que hacen los main de BancoUtil y ArchivosUtil, sobre la carpeta ejemplo/ en vez de D:\
public class Ejemplo {

	public static void main(String ...args) throws Exception {
		
		BancoUtil objBancoUtil = new BancoUtil();
		// Relative to the working directory and ending with a separator, the same shape as the
		// folder path the tests pass.
		String ls_path		= "ejemplo/";
		
		//Unimos los archivos de entrada, tipo B
		mp_Imprimir(objBancoUtil.mp_UnirFicheros(ls_path, "09720160905.ING", "R16090501-52.ING", "B"));
		
		//Convertimos los pagos de los creditos de corresponsalia
		List<String> creditos = Arrays.asList("000012345678", "000087654321");
		mp_Imprimir(objBancoUtil.mp_Convertir_Corresponsalia(ls_path, "PGCU_09720160905.PAGOS", creditos));
		
		//Escribimos el archivo de prueba
		List<String> lista = new ArrayList<String>();
		lista.add("Primera Linea hola CMAC, este es una prueba");
		lista.add("Segunda Linea hola CMAC, este es una prueba");
		lista.add("Tercera Linea hola CMAC, este es una prueba");
		mp_Imprimir(objBancoUtil.mp_EscribirFicheroTxt(ls_path, "PruebaEjemplo.txt", lista));
	}
	
	private static void mp_Imprimir(Banco objBanco) {
		// A successful call prints 00000, Proceso Exitoso and the output file name; a failure
		// prints 00092 with the reason.
		System.out.println(objBanco.getCodErr() + " " + objBanco.getMsgErr() + " " + objBanco.getArchivo());
	}

}
