-- Epocas de siembra (model.Epoca), datos de referencia: Nuevo Ensayo las lista y Importar Ensayo toma su id
-- de la planilla. Crea la tabla como la mapea Hibernate si falta, y agrega las epocas 1 a 4 solo si no estan.
CREATE TABLE IF NOT EXISTS Epocas (id integer NOT NULL AUTO_INCREMENT, descripcion varchar(255), PRIMARY KEY (id)) ENGINE=InnoDB;
INSERT IGNORE INTO Epocas (id, descripcion) VALUES (1, 'Primera'), (2, 'Segunda'), (3, 'Tercera'), (4, 'Cuarta');
