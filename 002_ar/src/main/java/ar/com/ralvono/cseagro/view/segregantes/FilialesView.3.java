package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.dialog.segregantes.RenumerarParcelasDialog;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;

public class FilialesView extends AgrotrackerViewPart {
	
	private List<Enfermedad> enfermedades = enfermedadController.obtenerEnfermedadesOrderByProcal();
	private final int ENF_COLUMN_FIN = 31+ENF_COLUMN_CANT-1;
	private final int M_GENETICO_IDX = ENF_COLUMN_FIN +1;
	private final int M_GENETICO_PEDIGREE_IDX = M_GENETICO_IDX +1;
	private final int INFO_COLUMN_INI = M_GENETICO_PEDIGREE_IDX +1;
	private final int INFO_COLUMN_FIN = INFO_COLUMN_INI + 10 - 1;
	
	private FilialesEnum filialSeleccionada = null;

	private FilialesController filialController = null;
	
	private Button exportar;
	private Button generarReporte;
	private Button generarLibro;
	private Button agregarTestigo;
	private Button agregarCruza;
	private Button controlada;
	private Button eliminarCruzaTestigo;
	private Button modificarCruza;
	private Button numerarParcela;
		
	private Button agregarIntrod;
		
	private CruzaSorter sorter = null;
	private List<FilialCruza> cruzas = null; 
	
	private IWorkbenchWindow window;
	
	private Table filialTable;
	private TableViewer filialTableViewer;

	private Filial filialComboSeleccionado;
	
	private List<TableColumn> columnasOcultas;
	
	private Menu contextMenu;
	
	private Composite parent;
	private Composite encabezado;
	private Composite pie;
	private Composite cuerpo;
	
	
	class FilialContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object obj) {
			List<Cruza> cruzas = (ArrayList<Cruza>) obj;
			return cruzas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}
	
	
	private void armarPie(){
		
		pie = new Composite (parent, SWT.BORDER);
		pie.setLayout(new FormLayout());
		FormData fd_pie = new FormData();
		fd_pie.top = new FormAttachment(100, -70);
		fd_pie.right = new FormAttachment(100,0);
		fd_pie.left = new FormAttachment(0,0);
		fd_pie.bottom  = new FormAttachment(100,0);
		pie.setLayoutData(fd_pie);

		
		Composite panelBotones = new Composite(pie, SWT.NONE);
		FormData fd_panelBotones = new FormData();
		fd_panelBotones.top = new FormAttachment(20,0);
		fd_panelBotones.left = new FormAttachment(0,5);
		panelBotones.setLayoutData(fd_panelBotones);
		
		GridLayout gridLayout = new GridLayout(6, true);
		panelBotones.setLayout(gridLayout);
		
		generarReporte = new Button(panelBotones, SWT.PUSH);
		generarReporte.setText("Generar Reporte");
		generarReporte.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png")));
		generarReporte.setAlignment(SWT.RIGHT);
		generarReporte.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarReporte();
			}
		});
		generarReporte.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		generarLibro = new Button(panelBotones, SWT.PUSH);
		generarLibro.setText("Generar Libro");
		generarLibro.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/libro.png")));
		generarLibro.setAlignment(SWT.RIGHT);
		generarLibro.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarLibro();
			}
		});
		generarLibro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		controlada = new Button(panelBotones, SWT.PUSH);
		controlada.setText("Controlada");
		controlada.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/controlado.png")));
		controlada.setAlignment(SWT.RIGHT);
		controlada.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlarFilial();
			}
		});
		controlada.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		exportar = new Button(panelBotones, SWT.PUSH);
		exportar.setText("Exportar");
		exportar.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/export_excel_16x16.png")));
		exportar.setAlignment(SWT.RIGHT);
		exportar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				exportarFilialCruzas();
			}
		});
		exportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,false, 1, 1));
		
		agregarTestigo = new Button(panelBotones, SWT.PUSH);
		agregarTestigo.setText("Agregar Testigos");
		agregarTestigo.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarTestigo.setAlignment(SWT.RIGHT);
		agregarTestigo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregarTestigo();
			}
		});
		agregarTestigo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		numerarParcela = new Button(panelBotones, SWT.PUSH);
		numerarParcela.setText("Numerar Parcela");
		numerarParcela.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		numerarParcela.setAlignment(SWT.RIGHT);
		numerarParcela.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				numerarParcela();
			}
		});
		numerarParcela.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));

		actualizarComboF2();
		
		actualizar();
		
		setPartName("Filiales");
		
	}
	
	private void armarCuerpo(){

		cuerpo = new Composite ( parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());
		FormData fd_cuerpo = new FormData();
		fd_cuerpo.top = new FormAttachment(encabezado, 0, SWT.BOTTOM);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0,0);
		fd_cuerpo.bottom  = new FormAttachment(pie,0,SWT.TOP);
		cuerpo.setLayoutData(fd_cuerpo);

		//Panel Lateral-> de funcionalidades
		Composite lateral = new Composite (cuerpo, SWT.NONE);
		FormData fd_lateral = new FormData();
		fd_lateral.top = new FormAttachment(0, 20);
		fd_lateral.right = new FormAttachment(100,0);
		fd_lateral.left = new FormAttachment(100,-160);
		fd_lateral.bottom  = new FormAttachment(100,-10);
		lateral.setLayoutData(fd_lateral);
		lateral.setLayout(new GridLayout(1, true));			

		agregarCruza = new Button(lateral, SWT.PUSH);
		agregarCruza.setText("Agregar Cruza");
		agregarCruza.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarCruza.setAlignment(SWT.RIGHT);
		agregarCruza.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregarCruzaFilial();
			}
		});
		agregarCruza.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		eliminarCruzaTestigo = new Button(lateral, SWT.PUSH);
		eliminarCruzaTestigo.setText("Eliminar Cruza");
		eliminarCruzaTestigo.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		eliminarCruzaTestigo.setAlignment(SWT.RIGHT);
		eliminarCruzaTestigo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eliminarCruzaTestigo();
			}
		});
		eliminarCruzaTestigo.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		modificarCruza = new Button(lateral, SWT.PUSH);
		
		modificarCruza.setText("Modificar Cruza");
		modificarCruza.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/modificacion.png")));
		modificarCruza.setAlignment(SWT.RIGHT);
		modificarCruza.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modificarCruza();
			}
		});
		modificarCruza.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		agregarIntrod = new Button(lateral, SWT.PUSH);
		agregarIntrod.setText("Introducción");
		agregarIntrod.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarIntrod.setAlignment(SWT.RIGHT);
		agregarIntrod.setToolTipText("Agregar Introducción");
		agregarIntrod.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregarIntroduccion();
			}
		});
		agregarIntrod.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		filialTable = new Table(cuerpo, SWT.BORDER | SWT.FULL_SELECTION );
		FormData fd_filialTable = new FormData();
		fd_filialTable.top = new FormAttachment(0,5);
		fd_filialTable.bottom = new FormAttachment(100,-10);
		fd_filialTable.left = new FormAttachment(0,5);
		fd_filialTable.right = new FormAttachment(lateral,0,SWT.LEFT);
		filialTable.setLayoutData(fd_filialTable);
		
		filialTable.setLinesVisible(true);
		filialTable.setHeaderVisible(true);
		filialTable.setSize(150, 100);
		
		filialTableViewer = new TableViewer(filialTable);
		filialTableViewer.setUseHashlookup(true);
		filialTableViewer.setColumnProperties(columnNames);
		filialTableViewer.setContentProvider(new FilialContentProvider());
		filialTableViewer.setLabelProvider(new FilialLabelProvider());
		contextMenu = new Menu(filialTableViewer.getTable());
		filialTableViewer.getTable().setMenu(contextMenu);
		
		List<Integer> ordenables = new ArrayList<Integer>();
		
		ordenables.add(0);
		ordenables.add(3);
		ordenables.add(4);
		
		ordenables.add(20);
		ordenables.add(21);
		ordenables.add(22);
		ordenables.add(23);
		ordenables.add(24);
		ordenables.add(25);
		ordenables.add(26);
		ordenables.add(28);
		ordenables.add(29);
		ordenables.add(30);
		
		for (int i = 31 ; i <=ENF_COLUMN_FIN ; i++ ) {
			ordenables.add(i);
		}
		
		List<Integer> ocultas = new ArrayList<Integer>();

		ocultas.add(13);
		ocultas.add(14);
		ocultas.add(15);
		ocultas.add(16);
		ocultas.add(17);
		
		TableColumn parcelaColumn = new TableColumn(filialTable, SWT.CENTER);
		parcelaColumn.setText(columnNames[0]);
		parcelaColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		for ( int i = 1; i < 31;i++ ) {
			TableColumn column = new TableColumn(filialTable, SWT.CENTER);
			column.setText(columnNames[i]);
			if (ordenables.contains(i)) column.addListener(SWT.Selection, selChangeListenerColumn);
			
			if (ocultas.contains(i)) {
				column.setWidth(0);
				column.setResizable(false);
			}

		}
		
		for ( int i = 31; i <= ENF_COLUMN_FIN ; i++ ) {
				TableColumn column = new TableColumn(filialTable, SWT.CENTER, i);
				column.setText(enfermedades.get(i-31).getDescripcion());
				column.addListener(SWT.Selection, selChangeListenerColumn);
		}
		
		TableColumn column = new TableColumn(filialTable, SWT.CENTER, M_GENETICO_IDX);
		column.setText(columnNames[M_GENETICO_IDX-enfermedades.size()]);
		column.setWidth(0);
		column.setResizable(false);
 	
		column = new TableColumn(filialTable, SWT.CENTER, M_GENETICO_PEDIGREE_IDX);
		column.setText(columnNames[M_GENETICO_PEDIGREE_IDX-enfermedades.size()]);
		column.setWidth(0);
		column.setResizable(false);
			
		for (int i =INFO_COLUMN_INI; i <= INFO_COLUMN_FIN ; i++){
			TableColumn info_tc = new TableColumn(filialTable, SWT.CENTER);
			info_tc.setText("Info -"+(i-INFO_COLUMN_INI+1));
		}
		
		sorter = new CruzaSorter(parcelaColumn);

		filialTableViewer.setSorter(sorter);
	
	}
	
	private void createMenuItem(Menu parent, final TableColumn column) {
		filialTable.setRedraw(false);
		final MenuItem itemName = new MenuItem(parent, SWT.CHECK);
		itemName.setSelection(column.getResizable());
		itemName.setText(column.getText());
			
		itemName.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (itemName.getSelection()){
					Integer i = (Integer)column.getData("defwidth"); //recupero el width defecto porque estaba en cero el de la columna
					column.setWidth(150);
					if (i != null && i > 0) {
						column.setWidth(i);
					}
					column.setResizable(true);
					columnasOcultas.remove(column);
				} else {
					column.setWidth(0);
					column.setResizable(false);
					columnasOcultas.add(column);
				}
		}
	});
	filialTable.setRedraw(true); 
}	
	
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			sorter.setCurrentColumn((TableColumn) event.widget);

			filialTableViewer.refresh();
		}
	};
	
	
	// Renumera las parcelas de la filial seleccionada a partir del número elegido en el diálogo
	protected void numerarParcela() {
		Anio anio = obtenerAnioSeleccionado();
		filialComboSeleccionado = obtenerFilialComboSeleccionado();
		
		if ( filialComboSeleccionado == null) {
			MessageDialog.openError(window.getShell(), "Error","Debe estar seleccionanda una filial.");
			return;
		}
		
		if (!MessageDialog.openConfirm(window.getShell(), "Atención" , "Desea renumerar las parcelas de la Filial?"))
			return;
		
		RenumerarParcelasDialog dialog = new RenumerarParcelasDialog(window.getShell(),window,anio,filialComboSeleccionado);
		dialog.open();
		
		if (dialog.getReturnCode() == RenumerarParcelasDialog.OK) {
			Integer nro = dialog.getNroParcela();
			List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
			
			if (cruzas.size() == 0 )
				return;
			
			filialSeleccionada = obtenerFilialSeleccionada();
			if (filialSeleccionada == FilialesEnum.F7
					|| filialSeleccionada == FilialesEnum.F8
					|| filialSeleccionada == FilialesEnum.F9) {
				// sort por nivel (prioridad) y numero
				Collections.sort(cruzas, new Comparator<FilialCruza>() {
						public int compare(FilialCruza o1, FilialCruza o2) {

							if ((o1.getInc_nivel() != null && o2.getInc_nivel() != null)) {
								int ret = o1.getInc_nivel().getPrioridad()
										.intValue()
										- o2.getInc_nivel().getPrioridad()
												.intValue();
								if (ret == 0 && o1.getInc_numero() != null
										&& o2.getInc_numero() != null) {
									ret = o1.getInc_numero()
											.intValue()
											- o2.getInc_numero()
													.intValue();
								}
								return ret;
							} else {
								int ret = o1.getInc_numero().compareTo(o2.getInc_numero());
								return ret;
							}
					}
				});
			} else {
				Collections.sort(cruzas, new Comparator<FilialCruza>() {
					public int compare(FilialCruza o1, FilialCruza o2) {
							if (o1.getNroOrden() != null && o2.getNroOrden() != null) {
								int ret = o1.getNroOrden()
										.intValue()
										- o2.getNroOrden()
												.intValue();
								return ret;
							} else {
								int ret = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
								return ret;
							}
						}
					});
			}
			
			Iterator<FilialCruza> itr = cruzas.iterator();
			while(itr.hasNext()) {
				 FilialCruza fc = itr.next();
				 fc.setNroParcela(nro);
				 nro = nro+1;
			}
			
			try {
				filialController.guardarFiliales(filialComboSeleccionado, cruzas,false);
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(), "Error",e.getMessage());
			}
			
			MessageDialog.openInformation(window.getShell(), "Información","Se renumeraron las parcelas exitosamente, verifique!.");
			actualizar();
		}
		
	}


}
