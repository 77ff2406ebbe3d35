SET search_path TO sispea;

-- Rows for trying the file exchanges (imports, exports, RPQS and deliberation, dashboard export); ids 4000-4999.
-- On the try-base DDT 102 and municipalities 110-112: collectivity 4120 (with an address) holding the drinking-water
-- SPEA 4130, whose lot 4100 in exercise 1 is in input: a row for every indicator and VP of its competence (as
-- ReferentialImporter builds a lot), with two indicator values and three VP values. A past exercise 4024 (2024,
-- archived) holds the previous lot 4101 of the SPEA: the RPQS charts need values over more than one year.

INSERT INTO address (id_address, firstaddress, secondaddress, zip_code_address, city_address) VALUES
(4120, '1 place de la Mairie', NULL, '99100', 'Ville Essai');

INSERT INTO organism (id_organism, id_address, id_type_organism, name, siren, id_gsp, id_gsp_organism) VALUES
(4120, 4120, 4, 'Syndicat Fichiers', '200004120', NULL, NULL),
(4130, NULL, 6, 'Eau potable Fichiers', NULL, 4130, 4130);
INSERT INTO collectivity (id_organism, dde_id_organism, id_type_collectivity, code_collectivity, ccspl, population_collectivity)
VALUES (4120, 102, 4, '4120', 2, 3000);
INSERT INTO spea (id_organism, id_competence, code_spea, obsolete, population_spea) VALUES (4130, 1, '4130', 0, 3000);

INSERT INTO territory (id_territory, id_type_territory, name_territory) VALUES
(4120, 4, 'Syndicat Fichiers'),
(4130, 6, 'Eau potable Fichiers');
INSERT INTO territory_organism (id_organism, id_territory) VALUES (4120, 4120), (4130, 4130);

INSERT INTO memb_collect (col_id_organism, id_organism, id_exercise) VALUES (4120, 110, 1), (4120, 111, 1);
INSERT INTO collect_spea (col_id_organism, id_organism, id_exercise) VALUES (4120, 4130, 1);
INSERT INTO memb_spea (spe_id_organism, id_exercise, id_organism, member_type) VALUES (4130, 1, 110, 1), (4130, 1, 111, 1);
INSERT INTO municipality_spea_collect (id_exercise, id_organism, id_type_organism, id_organism_parent, id_type_organism_parent) VALUES
(1, 110, 5, 4130, 6), (1, 111, 5, 4130, 6), (1, 110, 5, 4120, 4), (1, 111, 5, 4120, 4);

INSERT INTO spea_mission (id_organism, id_mission, id_exercise) VALUES (4130, 1, 1), (4130, 3, 1);
INSERT INTO management_mode (id_management_mode, id_type_management_mode) VALUES (4100, 2);
INSERT INTO spea_mode (id_organism, id_management_mode, id_exercise) VALUES (4130, 4100, 1);

INSERT INTO lot_spea (id_lot_spea, id_exercise, id_organism, mode_input, data_to_input, status_lot, auto_publish, unpublish_count)
VALUES (4100, 1, 4130, 0, 1, 1, 0, 0);
INSERT INTO ip_value (id_ip, id_lot_spea, ip_value, verification_ip, reliability_ip, ip_pertinent, auto_compute) VALUES
(2, 4100, NULL, 0, 'U', 1, 0),
(3, 4100, NULL, 0, 'U', 1, 0),
(4, 4100, 80.5, 0, 'A', 1, 0),
(5, 4100, 60, 0, 'B', 1, 0),
(6, 4100, NULL, 0, 'U', 1, 0);
INSERT INTO vp_value (id_vp, id_lot_spea, vp_value, auto_compute_vp) VALUES
(59, 4100, 50000, 0),
(60, 4100, 8000, 0),
(61, 4100, 40000, 0);
INSERT INTO vp_value (id_vp, id_lot_spea, auto_compute_vp)
SELECT id_vp, 4100, 0 FROM competence_vp WHERE id_competence = 1 AND id_vp NOT IN (59, 60, 61);

INSERT INTO exercise (id_exercise, year, state_exercise) VALUES (4024, 2024, 1);
INSERT INTO collect_spea (col_id_organism, id_organism, id_exercise) VALUES (4120, 4130, 4024);
INSERT INTO lot_spea (id_lot_spea, id_exercise, id_organism, mode_input, data_to_input, status_lot, auto_publish, unpublish_count)
VALUES (4101, 4024, 4130, 0, 1, 5, 0, 0);
INSERT INTO ip_value (id_ip, id_lot_spea, ip_value, verification_ip, reliability_ip, ip_pertinent, auto_compute)
SELECT id_ip, 4101, ip_value - 5, verification_ip, reliability_ip, ip_pertinent, auto_compute FROM ip_value WHERE id_lot_spea = 4100;
INSERT INTO vp_value (id_vp, id_lot_spea, vp_value, auto_compute_vp)
SELECT id_vp, 4101, vp_value, auto_compute_vp FROM vp_value WHERE id_lot_spea = 4100;
