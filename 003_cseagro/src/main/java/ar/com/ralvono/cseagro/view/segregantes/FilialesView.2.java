package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import java.util.ArrayList;
import java.util.List;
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

public class FilialesView extends AgrotrackerViewPart {

	private List<TableColumn> columnasOcultas;
	private Integer[] columnWidths = new Integer[34];
	private CruzaSorter sorter = null;

	private Table filialTable;
	private TableViewer filialTableViewer;

	private Button agregarCruza;
	private Button eliminarCruzaTestigo;
	private Button modificarCruza;

	private TableColumn parcelaColumn;
	private TableColumn madreColumn;
	private TableColumn denominacionColumn;

	private TableColumn cicloColumn;
	private TableColumn incrementoTableColumn;

	private Menu contextMenu;
	private Button agregarIntrod;

	private Composite cuerpo;
	private Composite parent;
	private Composite encabezado;
	private Composite pie;

	/**
	 * Content provider for the filial table
	 */
	class FilialContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object input) {
			List<Cruza> campos = (ArrayList<Cruza>) input;
			return campos.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}
	}

	@SuppressWarnings({ "static-access", "unchecked" })
	private void armarCuerpo() {

		// #################### ZONA CUERPO ###########################

		cuerpo = new Composite(this.parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());

		FormData fd_cuerpo = new FormData();
		fd_cuerpo.top = new FormAttachment(encabezado, 0, SWT.BOTTOM);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0, 0);
		fd_cuerpo.bottom = new FormAttachment(pie, 0, SWT.TOP);
		cuerpo.setLayoutData(fd_cuerpo);

		Composite lateral = new Composite(cuerpo, SWT.NONE);

		FormData fd_lateral = new FormData();
		fd_lateral.top = new FormAttachment(0, 20);
		fd_lateral.right = new FormAttachment(100, 0);
		fd_lateral.left = new FormAttachment(100, -160);
		fd_lateral.bottom = new FormAttachment(100, -10);
		lateral.setLayoutData(fd_lateral);
		lateral.setLayout(new GridLayout(1, true));

		agregarCruza = new Button(lateral, SWT.PUSH);
		agregarCruza.setText("Agregar Cruza");
		agregarCruza.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		agregarCruza.setAlignment(SWT.RIGHT);

		agregarCruza.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				agregarCruzaFilial();
			}
		});

		agregarCruza.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		// boton eliminar cruza testigo
		eliminarCruzaTestigo = new Button(lateral, SWT.PUSH);
		eliminarCruzaTestigo.setText("Eliminar Cruza");
		eliminarCruzaTestigo.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/eliminar.png")));
		eliminarCruzaTestigo.setAlignment(SWT.RIGHT);

		eliminarCruzaTestigo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eliminarCruzaTestigo();
			}
		});
		eliminarCruzaTestigo.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		modificarCruza = new Button(lateral, SWT.PUSH);
		modificarCruza.setText("Modificar Cruza");
		modificarCruza.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/modificacion.png")));
		modificarCruza.setAlignment(SWT.RIGHT);

		modificarCruza.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modificarCruza();
			}
		});
		// boton modificar cruza
		modificarCruza.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		agregarIntrod = new Button(lateral, SWT.PUSH);
		agregarIntrod.setText("Introducci\u00f3n");
		agregarIntrod.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		agregarIntrod.setAlignment(SWT.RIGHT);
		agregarIntrod.setToolTipText("Agregar Introducci\u00f3n");
		agregarIntrod.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				agregarIntroduccion();
			}
		});
		// boton agregar introduccion
		agregarIntrod.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		filialTable = new Table(cuerpo, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_filialTable = new FormData();
		fd_filialTable.top = new FormAttachment(0, 5);
		fd_filialTable.bottom = new FormAttachment(100, -10);
		fd_filialTable.left = new FormAttachment(0, 5);
		fd_filialTable.right = new FormAttachment(lateral, 0, SWT.LEFT);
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

		parcelaColumn = new TableColumn(filialTable, SWT.CENTER, 0);
		parcelaColumn.setText(columnNames[0]);
		parcelaColumn.setWidth(80);
		parcelaColumn.setResizable(true);
		parcelaColumn.addListener(SWT.Selection, selChangeListenerColumn);
		parcelaColumn.setData("defwidth", new Integer(80));

		madreColumn = new TableColumn(filialTable, SWT.CENTER, 1);
		madreColumn.setText(columnNames[1]);
		madreColumn.setWidth(100);
		madreColumn.setResizable(true);
		madreColumn.addListener(SWT.Selection, selChangeListenerColumn);
		madreColumn.setData("defwidth", new Integer(80));

		TableColumn padreColumn = new TableColumn(filialTable, SWT.CENTER, 2);
		padreColumn.setText(columnNames[2]);
		padreColumn.setWidth(100);
		padreColumn.setResizable(true);
		padreColumn.setData("defwidth", new Integer(100));

		denominacionColumn = new TableColumn(filialTable, SWT.CENTER, 3);
		denominacionColumn.setText(columnNames[3]);
		denominacionColumn.setWidth(100);
		denominacionColumn.setResizable(true);
		denominacionColumn.addListener(SWT.Selection, selChangeListenerColumn);
		denominacionColumn.setData("defwidth", new Integer(100));

		TableColumn fechaColumn = new TableColumn(filialTable, SWT.CENTER, 4);
		fechaColumn.setText(columnNames[4]);
		fechaColumn.setWidth(180);
		fechaColumn.setResizable(true);
		fechaColumn.setData("defwidth", new Integer(180));

		TableColumn objMejoraGenetColumn = new TableColumn(filialTable, SWT.CENTER, 5);
		objMejoraGenetColumn.setText(columnNames[5]);
		objMejoraGenetColumn.setWidth(150);
		objMejoraGenetColumn.setResizable(true);
		objMejoraGenetColumn.setData("defwidth", new Integer(150));

		TableColumn objTransferenciaGenColumn = new TableColumn(filialTable, SWT.CENTER, 6);
		objTransferenciaGenColumn.setText(columnNames[6]);
		objTransferenciaGenColumn.setWidth(150);
		objTransferenciaGenColumn.setResizable(true);
		objTransferenciaGenColumn.setData("defwidth", new Integer(150));

		TableColumn carExcluyentesColumn = new TableColumn(filialTable, SWT.CENTER, 7);
		carExcluyentesColumn.setText(columnNames[7]);
		carExcluyentesColumn.setWidth(120);
		carExcluyentesColumn.setResizable(true);
		carExcluyentesColumn.setData("defwidth", new Integer(120));

		TableColumn anioTableColumn = new TableColumn(filialTable, SWT.CENTER, 8);
		anioTableColumn.setText(columnNames[8]);
		anioTableColumn.setWidth(90);
		anioTableColumn.setResizable(true);

		TableColumn siembraTableColumn = new TableColumn(filialTable, SWT.CENTER, 9);
		siembraTableColumn.setText(columnNames[9]);
		siembraTableColumn.setWidth(90);
		siembraTableColumn.setResizable(true);

		TableColumn epocaSiembraTableColumn = new TableColumn(filialTable, SWT.CENTER, 10);
		epocaSiembraTableColumn.setText(columnNames[10]);
		epocaSiembraTableColumn.setWidth(90);
		epocaSiembraTableColumn.setResizable(true);

		TableColumn cantSurcosTableColumn = new TableColumn(filialTable, SWT.CENTER, 11);
		cantSurcosTableColumn.setText(columnNames[11]);
		cantSurcosTableColumn.setWidth(90);
		cantSurcosTableColumn.setResizable(true);

		TableColumn localidadTableColumn = new TableColumn(filialTable, SWT.CENTER, 12);
		localidadTableColumn.setText(columnNames[12]);
		localidadTableColumn.setWidth(90);
		localidadTableColumn.setResizable(true);

		TableColumn cantCosechTableColumn = new TableColumn(filialTable, SWT.CENTER, 13);
		cantCosechTableColumn.setText(columnNames[13]);
		cantCosechTableColumn.setWidth(0);
		cantCosechTableColumn.setResizable(false);

		TableColumn cantSeleccTableColumn = new TableColumn(filialTable, SWT.CENTER, 14);
		cantSeleccTableColumn.setText(columnNames[14]);
		cantSeleccTableColumn.setWidth(0);
		cantSeleccTableColumn.setResizable(false);

		TableColumn cantParcTableColumn = new TableColumn(filialTable, SWT.CENTER, 15);
		cantParcTableColumn.setText(columnNames[15]);
		cantParcTableColumn.setWidth(0);
		cantParcTableColumn.setResizable(false);

		TableColumn tipoCosechaTableColumn = new TableColumn(filialTable, SWT.CENTER, 16);
		tipoCosechaTableColumn.setText(columnNames[16]);
		tipoCosechaTableColumn.setWidth(0);
		tipoCosechaTableColumn.setResizable(false);

		cicloColumn = new TableColumn(filialTable, SWT.CENTER, 17);
		cicloColumn.setText(columnNames[17]);
		cicloColumn.setWidth(0);
		cicloColumn.setResizable(false);

		TableColumn nroParcelaOrigenTableColumn = new TableColumn(filialTable, SWT.CENTER, 18);
		nroParcelaOrigenTableColumn.setText(columnNames[18]);
		nroParcelaOrigenTableColumn.setWidth(90);
		nroParcelaOrigenTableColumn.setResizable(true);

		TableColumn accNumberTableColumn = new TableColumn(filialTable, SWT.CENTER, 19);
		accNumberTableColumn.setText(columnNames[19]);
		accNumberTableColumn.setWidth(70);
		accNumberTableColumn.setResizable(true);

		incrementoTableColumn = new TableColumn(filialTable, SWT.CENTER, 20);
		incrementoTableColumn.setText(columnNames[20]);
		incrementoTableColumn.setWidth(70);
		incrementoTableColumn.setResizable(true);
		incrementoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		incrementoTableColumn.setData("defwidth", new Integer(70));

		TableColumn pedAbiertoTableColumn = new TableColumn(filialTable, SWT.CENTER, 21);
		pedAbiertoTableColumn.setText(columnNames[21]);
		pedAbiertoTableColumn.setResizable(true);
		pedAbiertoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		pedAbiertoTableColumn.setData("defwidth", new Integer(80));

		incrementoTableColumn = new TableColumn(filialTable, SWT.CENTER, 22);
		incrementoTableColumn.setText(columnNames[22]);
		pedAbiertoTableColumn.setWidth(80);
		incrementoTableColumn.setResizable(true);
		incrementoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		incrementoTableColumn.setData("defwidth", new Integer(70));

		incrementoTableColumn = new TableColumn(filialTable, SWT.CENTER, 23);
		incrementoTableColumn.setText(columnNames[23]);
		pedAbiertoTableColumn.setWidth(80);
		incrementoTableColumn.setResizable(true);
		incrementoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		incrementoTableColumn.setData("defwidth", new Integer(70));

		TableColumn info_1_tc = new TableColumn(filialTable, SWT.CENTER, 24);
		info_1_tc.setText(columnNames[24]);
		info_1_tc.setResizable(true);
		info_1_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_1_tc.setData("defwidth", new Integer(40));

		TableColumn info_2_tc = new TableColumn(filialTable, SWT.CENTER, 25);
		info_2_tc.setText(columnNames[25]);
		info_2_tc.setResizable(true);
		info_2_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_2_tc.setData("defwidth", new Integer(40));

		TableColumn info_x_tc = new TableColumn(filialTable, SWT.CENTER, 26);
		info_x_tc.setText(columnNames[26]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		TableColumn info_4_tc = new TableColumn(filialTable, SWT.CENTER, 27);
		info_4_tc.setText(columnNames[27]);
		info_4_tc.setResizable(true);
		info_4_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_4_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 28);
		info_x_tc.setText(columnNames[28]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 29);
		info_x_tc.setText(columnNames[29]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 30);
		info_x_tc.setText(columnNames[30]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 31);
		info_x_tc.setText(columnNames[31]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 32);
		info_x_tc.setText(columnNames[32]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 33);
		info_x_tc.setText(columnNames[33]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		int i = 0;
		sorter = new CruzaSorter(parcelaColumn);
		filialTableViewer.setSorter(sorter);

		// remember initial widths and add a show/hide menu entry per column
		for (TableColumn tableColumn : filialTableViewer.getTable().getColumns()) {
			columnWidths[i] = tableColumn.getWidth();
			i++;

			createMenuItem(contextMenu, tableColumn);
		}

	}

	private void createMenuItem(Menu parent, final TableColumn column) {
		final MenuItem itemName = new MenuItem(parent, SWT.CHECK);
		itemName.setSelection(column.getResizable());
		itemName.setText(column.getText());
		itemName.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (itemName.getSelection()) {
					Integer i = (Integer) column.getData("defwidth");
					column.setWidth(150);
					if (i != null && i.intValue() > 0) {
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
	}

	/**
	 * listener de la tabla para que al clickear un header de columna, se ordene
	 * por ella
	 */
	private Listener selChangeListenerColumn = new Listener() {
		@Override
		public void handleEvent(Event event) {

			TableColumn column = (TableColumn) event.widget;
			sorter.setCurrentColumn(column);
			filialTableViewer.refresh();
		}
	};

}
