package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.dialog.segregantes.AgregarAnioDialog;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchWindow;

public class FilialesView extends AgrotrackerViewPart {
	private Combo aniosCombo;
	private Combo filialSeleccion;
	private Combo filialF2Seleccion;
	private ComboViewer aniosComboViewer;
	private ComboViewer filialF2SeleccionViewer;
	private Button generarFiliales;
	private Button eliminarFiliales;
	private Button agregarAnio;
	private Button generarFilialF2;
	private Button eliminarFilialF2;
	private Button marcadoresGeneticos;
	private Button infoAnteriores;
	private Button datosCampo;
	private Button datosCalidad;
	private Button datosEnfermedades;
	private Button todos;
	private Button ninguno;
	private IWorkbenchWindow window;
	
	private Font boldFont = null;
	
	private Composite parent;
	private Composite encabezado;
	
	
	private void armarEncabezado(){
		//Cabecera
		encabezado = new Composite(parent, SWT.BORDER);
		encabezado.setLayout(new FormLayout());
		FormData fd_encabezado = new FormData();
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0, 0);
		fd_encabezado.bottom = new FormAttachment(0, 100);		
		encabezado.setLayoutData(fd_encabezado);

		//Seleccion de año y filial
		Composite composite1 = new Composite(encabezado, 0);
		FormData fd_composite1 = new FormData();
		fd_composite1.top = new FormAttachment(encabezado, 10);
		fd_composite1.left = new FormAttachment(encabezado, 5);
		composite1.setLayoutData(fd_composite1);
		composite1.setLayout(new GridLayout(3, false));
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label l = new Label(composite1, SWT.NONE);		
		l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		l.setFont(boldFont);
		l.setText("Año: ");
		
		aniosCombo = new Combo(composite1, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				filialSeleccion.select(0);
				actualizarComboF2();
				ocultarMostrarColumnas();
				actualizar();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		GridData gd_aniosCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_aniosCombo.widthHint = 60;
		aniosCombo.setLayoutData(gd_aniosCombo);
		
		generarFiliales = new Button(composite1, SWT.PUSH);
		generarFiliales.setText("Generar Filiales");
		generarFiliales.setImage(new Image(parent.getDisplay(), 
				AgrotrackerViewPart.class.getResourceAsStream("/icons/nuevo.png")));
		generarFiliales.setAlignment(SWT.RIGHT);
		generarFiliales.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  generarFilial();
		      	}
		      }
	    );
		generarFiliales.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		l = new Label(composite1, SWT.WRAP);
		l.setText("Filial: ");
		l.setFont(boldFont);
		l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		filialSeleccion = new Combo(composite1, SWT.READ_ONLY);
		filialSeleccion.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {				
				
				
				actualizarComboF2();
				ocultarMostrarColumnas();
				actualizar();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		FilialesEnum[] resourceTypes = FilialesEnum.values();
		for (int i = 0; i < resourceTypes.length; i++) {
			filialSeleccion.add(resourceTypes[i].getDescripcion());
		}
		filialSeleccion.add("-Avanzadas-");
		filialSeleccion.select(0);
		GridData gd_filialSeleccion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_filialSeleccion.widthHint = 60;
		filialSeleccion.setLayoutData(gd_filialSeleccion);
		
		filialF2Seleccion = new Combo(composite1, SWT.READ_ONLY);
		filialF2Seleccion.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		filialF2Seleccion.setLayoutData(new GridData(130, 40));
		filialF2SeleccionViewer = new ComboViewer(filialF2Seleccion);
		filialF2SeleccionViewer.setContentProvider(new ArrayContentProvider());
		filialF2SeleccionViewer.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				String ret = "";
				if (element instanceof Filial) {
					Filial f = (Filial)element;
					
					if(f.getFilial() == FilialesEnum.F1vv){
						return "Vivero Verano";
					}
					if (f.isVv()!=null && f.isVv() ){
						
						return ("vv-" + f.getTipoSiembra()+ '/'+ f.getEpocaSiembra() + '/'+f.getLocalidad() + '/' + f.getCantSurcos().toString());					
					}
					
					ret = f.getDescripcion();
					if (f.getTipoCosecha() != null){
						ret = ret.concat("/"+f.getTipoCosecha().getDescripcion());
					}
					return ret;
					
				} 
				return super.getText(element);
			}
		});
		
		filialSeleccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		
		//Botones para agregar/eliminar
		
		Composite composite2 = new Composite(encabezado, 0);
		FormData fd_composite2 = new FormData();
		fd_composite2.top = new FormAttachment(composite1, 0, SWT.TOP);
		fd_composite2.left = new FormAttachment(composite1, 20, SWT.RIGHT);
		composite2.setLayoutData(fd_composite2);
		composite2.setLayout(new GridLayout(2, true));
		
		eliminarFiliales = new Button(composite2, SWT.PUSH);
		eliminarFiliales.setText("Eliminar Filiales");
		eliminarFiliales.setImage(new Image(parent.getDisplay(), 
				AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		eliminarFiliales.setAlignment(SWT.RIGHT);
		eliminarFiliales.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  eliminarFiliales();
		    	}
		      }
	    );
		eliminarFiliales.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				
		agregarAnio = new Button(composite2, SWT.PUSH);
		agregarAnio.setText("Agregar Año...");
		agregarAnio.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarAnio.setAlignment(SWT.RIGHT);
		
		agregarAnio.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  AgregarAnioDialog agregarAnio = new AgregarAnioDialog(window.getShell(), window);
		    	  agregarAnio.open();
		    	  Anio anioAgregado = agregarAnio.getAnioAgregado();
		    	  if(anioAgregado != null){
		    		  mostrarAnios();
		    	  }    	  
		      	}
		      }
	    );
		agregarAnio.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			
		
		generarFilialF2 = new Button(composite2, SWT.PUSH);
		generarFilialF2.setText("Agregar Filial ..");
		generarFilialF2.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		generarFilialF2.setAlignment(SWT.RIGHT);			
		generarFilialF2.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  agregarFilialesSiguientes();  	  
		      	}
		      }
	    );
		generarFilialF2.setToolTipText("Permite crear una nueva F2, para otro tipo de siembra.");
		generarFilialF2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		eliminarFilialF2 = new Button(composite2, SWT.PUSH);
		eliminarFilialF2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		eliminarFilialF2.setText("Eliminar Filial ..");
		eliminarFilialF2.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		eliminarFilialF2.setAlignment(SWT.RIGHT);			
		
		generarFilialF2.setVisible(false);
		eliminarFilialF2.setVisible(false);
		
		Composite composite3 = new Composite(encabezado, 0);
		FormData fd_composite3 = new FormData();
		fd_composite3.top = new FormAttachment(composite2, 0, SWT.TOP);
		fd_composite3.left = new FormAttachment(composite2, 20, SWT.RIGHT);
		composite3.setLayoutData(fd_composite3);
		composite3.setLayout(new GridLayout(3, false));
		
		 l = new Label(composite3, SWT.NONE);
		l.setText("Mostrar / Ocultar columnas");
		l.setFont(boldFont);
		
		l = new Label(composite3, SWT.NONE);
		l = new Label(composite3, SWT.NONE);
		
		datosCalidad = new Button(composite3, SWT.CHECK);
		datosCalidad.setText("Info Calidad");
		datosCalidad.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				
				if(datosCalidad.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		datosCalidad.setSelection(true);
		
		datosEnfermedades = new Button(composite3, SWT.CHECK);
		datosEnfermedades.setText("Enfermedades");
		datosEnfermedades.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(datosEnfermedades.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		infoAnteriores = new Button(composite3, SWT.CHECK);
		infoAnteriores.setText("Información de años anteriores");
		infoAnteriores.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(infoAnteriores.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		datosCampo = new Button(composite3, SWT.CHECK);
		datosCampo.setText("Datos Campo");
		datosCampo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(datosCampo.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		datosCampo.setSelection(true);
		
		
		
		marcadoresGeneticos = new Button(composite3, SWT.CHECK);
		marcadoresGeneticos.setText("Marcadores Genéticos");
		marcadoresGeneticos.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(marcadoresGeneticos.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		l = new Label(composite3, SWT.NONE);
		
		todos = new Button(composite3, SWT.CHECK);
		todos.setText("Todos");
		todos.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(todos.getSelection()){
					marcadoresGeneticos.setSelection(true);
					infoAnteriores.setSelection(true);
					datosCalidad.setSelection(true);
					datosCampo.setSelection(true);
					datosEnfermedades.setSelection(true);
					
					
					ninguno.setSelection(false);
					todos.setEnabled(false);
					ninguno.setEnabled(true);
					ocultarMostrarColumnas();
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		todos.setSelection(false);
		
		ninguno = new Button(composite3, SWT.CHECK);
		ninguno.setText("Ninguno");
		ninguno.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(ninguno.getSelection()){
					marcadoresGeneticos.setSelection(false);
					infoAnteriores.setSelection(false);
					datosCalidad.setSelection(false);
					datosCampo.setSelection(false);
					datosEnfermedades.setSelection(false);
					
					todos.setSelection(false);
					
					todos.setEnabled(true);
					ninguno.setEnabled(false);
					ocultarMostrarColumnas();
					actualizar();
				}				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		ninguno.setSelection(false);
		
	}

}
