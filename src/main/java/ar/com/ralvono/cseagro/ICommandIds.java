/*
 * Command id constants: one generic id, one for each single-trial, multi-trial and head-to-head
 * operation, and one for cb group maintenance. The ids follow a dotted agrotracker.area.operation
 * scheme, and any code that matches a command by id must use exactly these strings.
 */
package ar.com.ralvono.cseagro;

public interface ICommandIds {
	//Comando genérico
	public static final String CMD_GENERICO = "agrotracker.generico";

	//Acciones
	public static final String CMD_ENSAYO_NUEVO = "agrotracker.ensayo.nuevo";
	public static final String CMD_ENSAYO_CARGA = "agrotracker.ensayo.carga";
	public static final String CMD_ENSAYO_CARGAPESO = "agrotracker.ensayo.cargapeso";
	public static final String CMD_ENSAYO_MODIFICACION = "agrotracker.ensayo.modificacion";
	public static final String CMD_ENSAYO_REPORTE = "agrotracker.ensayo.reporte";
	public static final String CMD_ENSAYO_IMPORTAR = "agrotracker.ensayo.importar";
	public static final String CMD_ENSAYOS_EXPORTAR = "agrotracker.ensayos.exportar";
	public static final String CMD_ENSAYOS_IMPORTAR = "agrotracker.ensayos.importar";
	public static final String CMD_ENSAYOS_GENERARANOVA = "agrotracker.ensayos.generaranova";
	public static final String CMD_ESTADISTICAS_H2H = "agrotracker.estadisticas.h2h";
	

	public static final String CMD_BC_ABMGRUPOS = "agrotracker.cb.abmgrupos";
			
}
