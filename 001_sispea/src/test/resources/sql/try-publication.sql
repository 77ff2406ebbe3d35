SET search_path TO sispea;

-- Rows for trying the administration pages: new SPEA and publication (ids 1000 to 1999), after try-base.sql.

-- A second drinking-water SPEA whose lot of exercise 1 is verified, input by its collectivity on 15/01/2025:
-- the lot that the administrator's publication of regular inputs counts.
INSERT INTO organism (id_organism, id_type_organism, name, siren, id_gsp, id_gsp_organism) VALUES (1000, 6, 'Eau potable Publication', NULL, 1000, 1000);
INSERT INTO spea (id_organism, id_competence, code_spea, obsolete, population_spea) VALUES (1000, 1, '1000', 0, 500);
INSERT INTO territory (id_territory, id_type_territory, name_territory) VALUES (1000, 6, 'Eau potable Publication');
INSERT INTO territory_organism (id_organism, id_territory) VALUES (1000, 1000);
-- Its collectivity, which holds it in exercise 1.
INSERT INTO organism (id_organism, id_type_organism, name, siren) VALUES (1001, 4, 'Syndicat Publication', '200001001');
INSERT INTO collectivity (id_organism, dde_id_organism, id_type_collectivity, code_collectivity, ccspl, population_collectivity)
VALUES (1001, 102, 6, '1001', 2, 500);
INSERT INTO territory (id_territory, id_type_territory, name_territory) VALUES (1001, 4, 'Syndicat Publication');
INSERT INTO territory_organism (id_organism, id_territory) VALUES (1001, 1001);
INSERT INTO collect_spea (col_id_organism, id_organism, id_exercise) VALUES (1001, 1000, 1);
INSERT INTO lot_spea (id_lot_spea, id_exercise, id_organism, mode_input, data_to_input, status_lot, auto_publish, unpublish_count)
VALUES (1000, 1, 1000, 0, 1, 4, 0, 0);
INSERT INTO ip_value (id_ip, id_lot_spea, reliability_ip, ip_pertinent, auto_compute) SELECT id_ip, 1000, 'U', 1, 1 FROM ip WHERE id_competence = 1;
INSERT INTO vp_value (id_vp, id_lot_spea) SELECT id_vp, 1000 FROM competence_vp WHERE id_competence = 1;
INSERT INTO origin (id_origin, id_lot_spea, date_origin, type_origin, type_input, type_person_origin, territory_name_origin, mandated)
VALUES (1000, 1000, '2025-01-15 10:00:00', 1, 1, 3, 'Eau potable Publication', 0);

-- The administrator has the SPEA of try-base in his selections.
INSERT INTO selection (id_selection, id_territory, id_user) SELECT 1000, 130, id_user FROM person WHERE login_person = 'admin';
