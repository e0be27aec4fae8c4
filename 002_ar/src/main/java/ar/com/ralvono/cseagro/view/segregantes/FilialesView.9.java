package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.FilialCruzaEnfermedadController;
import ar.com.ralvono.cseagro.dialog.cb.GenerarReporteCBDialog;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.FilialCruzaEnfermedad;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.FilialesReportGenerator;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class FilialesView extends AgrotrackerViewPart {

	private List<Enfermedad> enfermedades = enfermedadController.obtenerEnfermedadesOrderByProcal();

	// Las columnas de enfermedades comienzan en la columna 31
	private final int ENF_COLUMN_FIN=31+ENF_COLUMN_CANT-1;
	private final int M_GENETICO_IDX=ENF_COLUMN_FIN+1;
	private final int M_GENETICO_PEDIGREE_IDX=M_GENETICO_IDX+1;
	private final int INFO_COLUMN_INI=M_GENETICO_PEDIGREE_IDX+1;
	private final int INFO_COLUMN_FIN=INFO_COLUMN_INI+10-1;

	private FilialesEnum filialSeleccionada=null;
	private FilialCruzaEnfermedadController filialCruzaEnfermedadController=null;
	private Combo filialSeleccion;

	private Button generarReporte;

	private Button generarLibro;
	private Button marcadoresGeneticos;
	private Button infoAnteriores;

	private Button datosCampo;
	private Button datosCalidad;
	private Button datosEnfermedades;
	private List<FilialCruza> cruzas=null;

	private IWorkbenchWindow window;
	/**
	 * Tabla que presenta las fililes según los filtros seleccionados en el
	 * combobox de filiales
	 */
	private Table filialTable;
	/**
	 * Tableviewer para manejar la tabla de filiales
	 */
	private TableViewer filialTableViewer;

	private FilialesEnum obtenerFilialSeleccionada() {
		if (filialSeleccion.getSelectionIndex() == 0) {
			return FilialesEnum.F1;
		}
		if (filialSeleccion.getSelectionIndex() == 1) {
			return FilialesEnum.F1vv;
		}
		if (filialSeleccion.getSelectionIndex() == 2) {
			return FilialesEnum.F2;
		}
		if (filialSeleccion.getSelectionIndex() == 3) {
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 3) {
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 4) {
			return FilialesEnum.F4;
		}
		if (filialSeleccion.getSelectionIndex() == 5) {
			return FilialesEnum.F5;
		}
		if (filialSeleccion.getSelectionIndex() == 6) {
			return FilialesEnum.F6;
		}
		if (filialSeleccion.getSelectionIndex() == 7) {
			return FilialesEnum.F7;
		}
		if (filialSeleccion.getSelectionIndex() == 8) {
			return FilialesEnum.F8;
		}
		if (filialSeleccion.getSelectionIndex() == 9) {
			return FilialesEnum.F9;
		}
		if (filialSeleccion.getSelectionIndex() == 10) {
			return FilialesEnum.F10;
		}

		return null;
	}

	private void generarReporte() {
				Thread cur = Thread.currentThread();
				cur.getContextClassLoader();
				cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		
		ReporteEnsayoView rv = null;
		JasperPrint jprint = null;
		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		jprint = FilialesReportGenerator.generarReporte(obtenerAnioSeleccionado(), seleccion, cruzas);

		try {
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null,
					IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió un error al mostrar el reporte");
		}

	}

	private void generarLibro() {

		Thread cur = Thread.currentThread();
		cur.getContextClassLoader();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());

		ReporteEnsayoView rv = null;
		JasperPrint jprint = null;

		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		Filial fil = obtenerFilialComboSeleccionado();

		String loc = cruzas.get(0).getFilial().getLocalidad();
		GenerarReporteCBDialog dialog = new GenerarReporteCBDialog(window.getShell());
		dialog.setLocalidad(loc);
		dialog.open();
		if (dialog.getReturnCode() == GenerarReporteCBDialog.CANCEL) {
			return;
		}
		Integer seleccionReporte = dialog.getSeleccionReporte();
		switch (seleccionReporte) {
		// Libro completo o por partes
		case 3: {
			String reporte_parte1 = null;
			String reporte_parte2 = null;
			if (seleccion == FilialesEnum.F1 || seleccion == FilialesEnum.F1vv || seleccion == FilialesEnum.F2
					|| seleccion == FilialesEnum.F3 || seleccion == FilialesEnum.F4 || seleccion == FilialesEnum.F5) {
				reporte_parte1 = "reportes/FilialesF5LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF5LibroParte2.jasper";
			} else {
				reporte_parte1 = "reportes/FilialesF6LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF6LibroParte2.jasper";
			}

			if (dialog.generarLibroCompleto()) {
				jprint = FilialesReportGenerator.generarLibro(obtenerAnioSeleccionado(), seleccion, cruzas);
			} else if (dialog.generarLibroParte1()) {
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas,
						dialog.getTxtLocalidad().toString(), reporte_parte1);
			} else if (dialog.generarLibroParte2()) {
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas,
						dialog.getTxtLocalidad().toString(), reporte_parte2);
			}
			break;
		}
		case 1: {
			MessageDialog.openInformation(window.getShell(), "Información", "Opcion No Implementada");
			break;
		}
		case 2: {
			MessageDialog.openInformation(window.getShell(), "Información", "Opcion No Implementada");
			break;
		}
		default: {
			return;
		}
		}

		try {
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null,
					IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió un error al mostrar el reporte");
		}

	}

	class FilialContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			List<Cruza> cruzas = (ArrayList<Cruza>) obj;
			return cruzas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	class FilialLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		/**
		 * Prefijo para la filial v
		 */
		private final static String F1VV = "v-";

		private ImageRegistry imageRegistry = new ImageRegistry();

		FilialLabelProvider() {
			imageRegistry.put("checked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/checked.png"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/unchecked.png"));
		}

		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {

			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object obj, int columnIndex) {
			FilialCruza fcruza = (FilialCruza) obj;
			Cruza cruza = fcruza.getCruza();
			Filial filial = fcruza.getFilial();

			String result = "";
			SimpleDateFormat format = new SimpleDateFormat("dd-MM");

			if ((filialTable.getColumn(columnIndex).getWidth() > 0)
					|| (filialTable.getColumn(columnIndex).getResizable() == false)) {
				switch (columnIndex) {
				case 0:
					return fcruza.getNroParcela().toString();
				case 1:
					return ((cruza != null) && (cruza.getMadre() != null)) ? cruza.getMadre().getNroParcela().toString()
							: "";
				case 2:
					return ((cruza != null) && (cruza.getPadre() != null)) ? cruza.getPadre().getNroParcela().toString()
							: "";
				case 3:
					result = ((fcruza.getDesignacion() != null) && (fcruza.getDesignacion().trim().length() > 0))
							? fcruza.getDesignacion()
							: ((cruza != null) ? cruza.getDesignacion() : "");
					if ((fcruza.getDesignacion() == null) || (fcruza.getDesignacion().trim().length() == 0))
						fcruza.setDesignacion(result);
					if (fcruza.getTestigo() != null)
						result = "Testigo";
					return result;
					
				case 4:

					if ((cruza != null) && cruza.getPedigree().equals(new String("")) && (cruza.getMadre() != null)
							&& (cruza.getPadre() != null))
						result = new StringBuilder(String.valueOf(cruza.getMadre().getCruza())).append("/")
								.append(cruza.getPadre().getCruza()).toString();
					else
						result = (cruza != null) ? cruza.getPedigree() : "";
					
					if (cruza != null) {
						if (filial.isVv())
							result = F1VV.concat(result);
						if (filial.isVv() == false && filial != null && filial.getTipoCosecha() != null)
							result = filial.getTipoCosecha().getPrefijo().concat("-").concat(result);
					}
					if (filial != null && filial.getFilial() != FilialesEnum.F1
							&& filial.getFilial() != FilialesEnum.F1vv)
						result = fcruza.getPedigree();

					return result;
					
				case 5:
					return ((cruza != null) && (cruza.getMadre() != null)) ? cruza.getMadre().getPedigree() : "";
				case 6:
					return ((cruza != null) && (cruza.getPadre() != null)) ? cruza.getPadre().getPedigree() : "";
					
				case 7:
					if (fcruza.getTestigo() != null)
						result = fcruza.getTestigo().getDescripcion();
					else if ((filialSeleccionada == FilialesEnum.F1) && (cruza.getTestigoF1() != null))
						result = cruza.getTestigoF1().getDescripcion();
					else if ((filialSeleccionada == FilialesEnum.F2) && (cruza.getTestigoF2() != null))
						result = cruza.getTestigoF2().getDescripcion();
					return result;
				case 8:
					return (cruza != null) ? String.valueOf(cruza.getAnio()) : "";
				case 9:
					return filial.getTipoSiembra() != null ? filial.getTipoSiembra() : "";
				case 10:
					return filial.getEpocaSiembra() != null ? filial.getEpocaSiembra() : "";
				case 11:
					return filial.getCantSurcos() != null ? filial.getCantSurcos().toString() : "";
				case 12:
					return filial.getLocalidad() != null ? filial.getLocalidad() : "";
				case 13:
					return fcruza.getCantCosech() != null ? fcruza.getCantCosech().toString() : "";
				case 14:
					return (fcruza.getCantSelect() != null) ? fcruza.getCantSelect().toString() : "";
				case 15:
					return (fcruza.getCantParcela() != null) ? fcruza.getCantParcela().toString() : "";

				case 16:
					return ((fcruza.getTipoCosecha() != null) && (filial.getFilial() == FilialesEnum.F2))
							? fcruza.getTipoCosecha().getDescripcion() : "";
				case 17:
					return (fcruza.getCiclo() != null) ? fcruza.getCiclo() : "";
				case 18: {
					result = (fcruza.getNroParcelaOrigen() != null) ? fcruza.getNroParcelaOrigen().toString() : "";
					result += (fcruza.getFilialOrigen() != null) ? "/" + fcruza.getFilialOrigen().getDescripcion() : "";
					return result;
				}
				case 19:
					return fcruza.getAccNumber() != null ? fcruza.getAccNumber() : "";
				case 20: {
					result = (fcruza.getInc_nivel() != null) ? fcruza.getInc_nivel().getDescripcion() : "";
					result += (fcruza.getInc_numero() != null)
							? "#" + fcruza.getInc_numero().toString().trim() : "";
					return result;
				}
				case 21:
					return (fcruza.getPedigreeAbierto() != null) ? fcruza.getPedigreeAbierto() : "";

				case 27:
					result = (fcruza.getObsGrano() != null)
							? fcruza.getObsGrano().trim()
							: "";
					result += ((fcruza.getObsGrano() == null || fcruza.getObsGrano().equals("")) && (fcruza.getObsCampo() == null || fcruza.getObsCampo().equals(""))) ? "" : "/";
					result += (fcruza.getObsCampo() != null)
							? fcruza.getObsCampo().trim()
							: "";
					return result;
					
				}

				if (datosCampo.getSelection()) {
					if ((columnIndex == 22) && (fcruza.getPv() != null) && (fcruza.getPv().intValue() > 0)) {
						return fcruza.getPv().toString();

					} else if (columnIndex == 23) {
						if (fcruza.getAltura() != null) {
							return (fcruza.getAltura().intValue() != 0) ? fcruza.getAltura().toString() : "";
						}

					} else if (columnIndex == 24) {
						if (fcruza.getMf() != null) {
							return format.format(fcruza.getMf());
						}

					} else if (columnIndex == 25) {
						if (fcruza.getEsp() != null) {
							return format.format(fcruza.getEsp());
						}

					} else if (columnIndex == 26) {
						return (fcruza.getModoCosecha() != null) ? fcruza.getModoCosecha().getDescripcion() : "";
					}
				}

				if (datosCalidad.getSelection()) {
					if ((columnIndex == 28) && (fcruza.getProteina() != null)) {
						return fcruza.getProteina().toString();
					} else if ((columnIndex == 29) && (fcruza.getPh() != null)) {
						return fcruza.getPh().toString();

					} else if ((columnIndex == 30) && (fcruza.getPms() != null)) {
						return fcruza.getPms().toString();
					}
				}
				if ((datosEnfermedades.getSelection()) && (columnIndex >= 31)
						&& (columnIndex <= ENF_COLUMN_FIN)) {
					if ((enfermedades.get(columnIndex - 31)).getCantidadEnf().intValue() > 0) {
						int enf = (columnIndex - 31);
						FilialCruzaEnfermedad fce = filialCruzaEnfermedadController.obtenerFilialCruzaEnfermedad(
								fcruza, enfermedades.get(enf));
						return (fce != null && fce.getEnfermedad().getTipoDato().equals("COBB"))
								? new StringBuilder(String.valueOf(fce.getValor_1())).append("-")
										.append(fce.getValor_2()).toString()
								: ((fce != null && fce.getValor() != null && fce.getValor().doubleValue() != 0)
										? fce.getValor().toString()
										: ((fce != null && fce.getValor_1() != null && fce.getValor_1().length() != 0)
												? fce.getValor_1()
												: ""));
					}
				}

				if (marcadoresGeneticos.getSelection()) {

					if (columnIndex == M_GENETICO_IDX) {
						return ((fcruza.getMarcadorGenetico() != null) ? fcruza.getMarcadorGenetico() : "");
					} else if (columnIndex == M_GENETICO_PEDIGREE_IDX) {
						if (cruza != null) {
							String m_genetico_padre = ((cruza.getPadre() != null)
									? cruza.getPadre().getMarcadorGenetico()
									: "");
							String m_genetico_madre = ((cruza.getMadre() != null)
									? cruza.getMadre().getMarcadorGenetico()
									: "");

							return (m_genetico_padre.equals("") && m_genetico_madre.equals(""))
									? ""
									: new StringBuilder(String.valueOf(m_genetico_padre)).append("//")
											.append(m_genetico_madre).toString();
						}
					}
				}

				if (infoAnteriores.getSelection()) {
					// Inic INFO_COLUMN_INI
					if (columnIndex == INFO_COLUMN_INI) {
						return (fcruza.getFilialCruzaOrigen() != null)
								? new StringBuilder(String.valueOf(fcruza.getFilialCruzaOrigen().getObsGrano().trim()))
										.append("/").append(fcruza.getFilialCruzaOrigen().getObsCampo().trim())
										.toString()
								: "";
					} else if (columnIndex == (INFO_COLUMN_INI + 1)) {
						FilialCruza fc_1 = fcruza.getFilialCruzaOrigen();
						return ((fcruza.getFilialCruzaOrigen() != null) && (fc_1.getFilialCruzaOrigen() != null))
								? new StringBuilder(String.valueOf(fc_1.getFilialCruzaOrigen().getObsGrano().trim()))
										.append("/").append(fc_1.getFilialCruzaOrigen().getObsCampo().trim()).toString()
								: "";
					} else if ((columnIndex >= (INFO_COLUMN_INI + 2)) && (columnIndex <= INFO_COLUMN_FIN)) {
						if ((fcruza.getTestigo() == null) && (fcruza.getFilialCruzaOrigen() != null)) {
							int tope = (columnIndex - INFO_COLUMN_INI) + 1;
							int y = 0;
							for (int x = 1; x <= tope; x++) {
								if (fcruza.getFilialCruzaOrigen() != null) {
									fcruza = fcruza.getFilialCruzaOrigen();
									y++;
								} else
									x = tope + 1;
							}
							return (y == tope)
									? new StringBuilder(String.valueOf(fcruza.getObsGrano().trim())).append("/")
											.append(fcruza.getObsCampo().trim()).toString()
									: "";
						}
					}
				}
							}

			return result;
		}
	}
}
