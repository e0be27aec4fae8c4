package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.dialog.cb.GenerarReporteCBDialog;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.FilialesReportGenerator;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class FilialesView extends AgrotrackerViewPart {

	private FilialesEnum filialSeleccionada = null;
	
	private AnioController aniosController = null;
	
	private ComboViewer aniosComboViewer;
	private List<Anio> anios = null;
	private List<FilialCruza> cruzas = null;
	private IWorkbenchWindow window;
	
	private TableViewer filialTableViewer;
	
	private Button generarReporte;
	private Button generarLibro;
	
	private void generarReporte() {
	
		// Setear el classloader del hilo al de los generadores de reportes
		Thread cur = Thread.currentThread();
		cur.getContextClassLoader();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		ReporteEnsayoView rv=null;
		JasperPrint jprint = null;
		
		@SuppressWarnings("unchecked")
		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		jprint = FilialesReportGenerator.generarReporte(obtenerAnioSeleccionado(), seleccion, cruzas);
		
		try {
		    rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", 
		    		null, IWorkbenchPage.VIEW_ACTIVATE);		    
		    rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(
					window.getShell(), "Error", "Ocurrió un error al mostrar el reporte");
		}
		
	}

	private void generarLibro() {
		
		// Setear el classloader del hilo al de los generadores de reportes
		Thread cur = Thread.currentThread();
		cur.getContextClassLoader();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		ReporteEnsayoView rv=null;
		JasperPrint jprint = null;
		
		@SuppressWarnings("unchecked")
		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		Filial fil = obtenerFilialComboSeleccionado();
		String loc = cruzas.get(0).getFilial().getLocalidad();
		
		GenerarReporteCBDialog dialog = new GenerarReporteCBDialog(window.getShell());
		dialog.setLocalidad(loc);
		dialog.open();

		if(dialog.getReturnCode() == 1) return;

		Integer seleccionReporte = dialog.getSeleccionReporte();

		switch (seleccionReporte) {
		case 1:
			// Opcion no Implementada
			MessageDialog.openInformation(
					window.getShell(), "Información", "Opcion No Implementada");
			break;
		case 2:
			// Opcion no Implementada
			MessageDialog.openInformation(
					window.getShell(), "Información", "Opcion No Implementada");
			break;
		case 3: // Libro
			
			String reporte_parte1 = null;
			String reporte_parte2 = null;
			
			if( (seleccion == FilialesEnum.F1) ||
				(seleccion == FilialesEnum.F1vv) ||
				(seleccion == FilialesEnum.F2) ||
				(seleccion == FilialesEnum.F3) ||
				(seleccion == FilialesEnum.F4) ||
				(seleccion == FilialesEnum.F5) ) 
			{
				reporte_parte1 = "reportes/FilialesF5LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF5LibroParte2.jasper";
			} else {
				reporte_parte1 = "reportes/FilialesF6LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF6LibroParte2.jasper";
			}

			if(dialog.generarLibroCompleto()) {
				
				jprint = FilialesReportGenerator.generarLibro(obtenerAnioSeleccionado(), seleccion, cruzas);
				
			} else if(dialog.generarLibroParte1()) {
				
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas, dialog.getTxtLocalidad().toString(), reporte_parte1);
				
			} else if (dialog.generarLibroParte2()) {
				
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas, dialog.getTxtLocalidad().toString(), reporte_parte2);
				
			}
			break;
		default:
			return;
		}
		
		try {
		    rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", 
		    		null, IWorkbenchPage.VIEW_ACTIVATE);		    
		    rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(
					window.getShell(), "Error", 
					"Ocurrió un error al mostrar el reporte");
		}
		
	}

	
	class FilialContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object obj) {
			@SuppressWarnings("unchecked")
			List<Cruza> cruzas = (ArrayList<Cruza>) obj;
			return cruzas.toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

	}

	class FilialLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		private final static String F1VV = "v-";
		
		private ImageRegistry imageRegistry = new ImageRegistry();

		FilialLabelProvider() {
			// Imagenes para Chequeo
			imageRegistry.put("checked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/checked.png"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/unchecked.png"));
		}
		
		@Override
		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object obj, int columnIndex) {
			
			FilialCruza fcruza = (FilialCruza) obj;
			Cruza cruza = fcruza.getCruza();

			String result = "";
			switch (columnIndex) {
			case 0:
				result = fcruza.getNroParcela().toString(); 
				break;
			case 1:
				if (fcruza.getCruza() != null && fcruza.getCruza().getMadre() != null) {
					result = fcruza.getCruza().getMadre().getNroParcela().toString();
				}
				
				break;
			case 2:
				if (cruza != null && cruza.getPadre() != null) {
					result = cruza.getPadre().getNroParcela().toString();					
				}					
				break;
			case 3:
				// Desig
				result = (fcruza.getDesignacion() != null && fcruza.getDesignacion().trim().length() > 0) 
						? fcruza.getDesignacion() 
						: (cruza != null) ? cruza.getDesignacion() : "";
						
				if(fcruza.getDesignacion() == null || fcruza.getDesignacion().trim().length() == 0) {					
					fcruza.setDesignacion(result);
				}
					
				if(fcruza.getTestigo() != null) {
				    result = "Testigo";	
				}
				
				break;
			case 4:
				// Pedigree	
				if (cruza != null && cruza.getPedigree().equals(new String(""))) {
					if(cruza.getMadre() != null && cruza.getPadre() != null) {
						result = cruza.getMadre().getCruza() + "/" + cruza.getPadre().getCruza();
					}
				} else {
					result = (cruza != null) ? cruza.getPedigree() : "";
				}
				
				// Prefijo segun Filial y Tipo de Cosecha
				if(cruza != null) {
					// Si es vv, prefijo fijo
					if (fcruza.getFilial().isVv()) {
						result = F1VV.concat(result);
					}

					if (!fcruza.getFilial().isVv() && fcruza.getFilial() != null && fcruza.getFilial().getTipoCosecha() != null) {
						result = fcruza.getFilial().getTipoCosecha().getPrefijo().concat("-").concat(result);
					}
				}
				
				// Fuera de F1 y F1vv se muestra el pedigree de la filial
				if (fcruza.getFilial() != null && 
						(fcruza.getFilial().getFilial() != FilialesEnum.F1 && 
								fcruza.getFilial().getFilial() != FilialesEnum.F1vv)) {
							result = fcruza.getPedigree();	
				}				
				break;
			case 5:
				// Pedigree Progenitor Femenino
				if (cruza != null && cruza.getMadre() != null) {
					result = cruza.getMadre().getPedigree();					
				}					
				break;
			case 6:
				// Pedigree Progenitor Masculino
				if (cruza != null && cruza.getPadre() != null) {
					result = cruza.getPadre().getPedigree();					
				}					
				break;
			case 7: 
				if (fcruza.getTestigo() != null) {
					result = fcruza.getTestigo().getDescripcion();
				} else {
	 				if((filialSeleccionada == FilialesEnum.F1) 
	 						&& (fcruza.getCruza().getTestigoF1() != null)) {
	 					result = fcruza.getCruza().getTestigoF1().getDescripcion();
	 				} else if((filialSeleccionada == FilialesEnum.F2) 
	 						&& (fcruza.getCruza().getTestigoF2() != null)) {
	 					result = fcruza.getCruza().getTestigoF2().getDescripcion();
	 				}	
				}
				break;
			case 8:
				// Año Cruza
				result = "";
				if (cruza != null) {
					result = String.valueOf(cruza.getAnio());	
				}
				break;
			case 9:
				// Tipo Siembra
				result = (fcruza.getFilial().getTipoSiembra() != null)
						? fcruza.getFilial().getTipoSiembra()
						: "";
				break;
			case 10:
				// Epoca Siembra
				result = (fcruza.getFilial().getEpocaSiembra() != null)
				? fcruza.getFilial().getEpocaSiembra()
				: "";
				break;
			case 11:
				// Cant Surcos
				result = (fcruza.getFilial().getCantSurcos() != null)
				? fcruza.getFilial().getCantSurcos().toString()
				: "";
				break;
			case 12:
				// Localidad
				result = (fcruza.getFilial().getLocalidad() != null)
				? fcruza.getFilial().getLocalidad()
				: "";
				break;
			case 13:
				// Cant Cosech
				result = (fcruza.getCantCosech() != null)
				? fcruza.getCantCosech().toString()
				: "";
				break;
			case 14:
				// Cant Select
				result = (fcruza.getCantSelect() != null)
				? fcruza.getCantSelect().toString()
				: "";
				break;
			case 15:
				// Cant Parcela
				result = (fcruza.getCantParcela() != null)
				? fcruza.getCantParcela().toString()
				: "";
				break;
			case 16:
				// Tipo Cosecha
				if ((fcruza.getTipoCosecha() != null) && (fcruza.getFilial().getFilial() == FilialesEnum.F2)) {
					result = (fcruza.getTipoCosecha() != null)
							? fcruza.getTipoCosecha().getDescripcion() : "";
				}
				break;
			case 17:
				if (fcruza.getCiclo() != null) {
					// Ciclo
					result = (fcruza.getCiclo() != null)
							? fcruza.getCiclo()
							: "";
				}
				break;
			case 18:
				// Origen (NRO PARCELA/FILIAL)
				result = "";
				if (fcruza.getNroParcelaOrigen() != null) {
					result = fcruza.getNroParcelaOrigen().toString();
				}
				if (fcruza.getFilialOrigen() != null) {
					// Concateno Descripcion de la Filial
					result = result.concat("/") + fcruza.getFilialOrigen().getDescripcion();
				}
				break;
			case 19: // NRO ACC
				result = "";
				if (fcruza.getAccNumber() != null) {
					result = fcruza.getAccNumber();
				}
				break;
			case 20: // Incorporación
				result = "";
				if (fcruza.getInc_nivel() != null) {
					result= fcruza.getInc_nivel().getDescripcion();
				}
				if (fcruza.getInc_numero()!= null) {
					result = result.concat("#").concat(fcruza.getInc_numero().toString().trim());
				}
				break;
			case 21: // Pedigree X
				result = "";
				if (fcruza.getPedigreeAbierto() != null) {
					result = fcruza.getPedigreeAbierto();
				}
				break;
			case 22: // Marcador Genético
				// Marcador Genético Hijo
				if (fcruza.getMarcadorGenetico() != null) {
					result = fcruza.getMarcadorGenetico();
				}
				break;
			case 23: // Marcador Genético
				// Marcador Genético Padres
				result = "";
				if (fcruza.getCruza() != null) {
					String m_genetico_padre = (fcruza.getCruza().getPadre() != null) 
							? fcruza.getCruza().getPadre().getMarcadorGenetico()
							: "";
					String m_genetico_madre = (fcruza.getCruza().getMadre() != null) 
							? fcruza.getCruza().getMadre().getMarcadorGenetico()
							: "";
					if(!(m_genetico_padre.equals("") && m_genetico_madre.equals(""))) {
						result = m_genetico_padre + "//" + m_genetico_madre;	
					}
				}
				break;
			case 24: // Obs. Grano/Campo del origen
				if (fcruza.getFilialCruzaOrigen() != null) {
					result = fcruza.getFilialCruzaOrigen().getObsGrano().trim()+
						'/'+fcruza.getFilialCruzaOrigen().getObsCampo().trim(); 
				} 
				break;
			case 25: // Obs. Grano/Campo del origen, 2 niveles atras
				if (fcruza.getFilialCruzaOrigen() != null) {
					FilialCruza fc_1 = fcruza.getFilialCruzaOrigen();
					if (fc_1.getFilialCruzaOrigen() != null) {
						result = fc_1.getFilialCruzaOrigen().getObsGrano().trim()+
							'/'+fc_1.getFilialCruzaOrigen().getObsCampo().trim(); 
					}
				} 				
				break;				
			case 26: // Obs. Grano/Campo del origen, 3 niveles atras
				result = "";
				
				if (fcruza.getTestigo() == null 
						&&fcruza.getFilialCruzaOrigen() != null) {
					int x = 1;
					int tope = 3;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;
				
			case 27: // Obs. Grano/Campo del origen, 4 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 4;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 28: // Obs. Grano/Campo del origen, 5 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 5;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 29: // Obs. Grano/Campo del origen, 6 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 6;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 30: // Obs. Grano/Campo del origen, 7 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 7;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 31: // Obs. Grano/Campo del origen, 8 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 8;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 32: // Obs. Grano/Campo del origen, 9 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 9;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 33: // Obs. Grano/Campo del origen, 10 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 10;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			}


			return result;
		}

	}
	
	
	private void mostrarAnios() {
		// Obtener los años existentes
		anios = aniosController.obtenerAnios(false);
		// Mostrar en el combo
		aniosComboViewer.setInput(anios);
	}



}
