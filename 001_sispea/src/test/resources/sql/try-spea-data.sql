SET search_path TO sispea;

-- Rows for trying the pages of territories, SPEA data, price editor, charts and RPQS (ids 2000-2999), loaded after
-- try-base.sql. A drinking-water SPEA 2000 of its own collectivity 2010, serving Commune Gamma, with a full lot 2000 in
-- exercise 1, so that its data can be saved, recomputed and turned into a RPQS without touching the lot of try-base;
-- a mixed territory 2020 holding two municipalities of try-base.

INSERT INTO organism (id_organism, id_type_organism, name, siren, id_gsp, id_gsp_organism) VALUES
(2000, 6, 'Eau potable Saisie', NULL, 2000, 2000),
(2010, 4, 'Syndicat Saisie', '200002010', NULL, NULL);
INSERT INTO collectivity (id_organism, dde_id_organism, id_type_collectivity, code_collectivity, ccspl, population_collectivity)
VALUES (2010, 102, 4, '2010', 2, 1500);
INSERT INTO spea (id_organism, id_competence, code_spea, obsolete, population_spea) VALUES (2000, 1, '2000', 0, 1500);

INSERT INTO territory (id_territory, id_type_territory, name_territory) VALUES
(2000, 6, 'Eau potable Saisie'),
(2010, 4, 'Syndicat Saisie'),
(2020, 7, 'Territoire mixte Essai');
INSERT INTO territory_organism (id_organism, id_territory) VALUES (2000, 2000), (2010, 2010), (110, 2020), (111, 2020);

INSERT INTO collect_spea (col_id_organism, id_organism, id_exercise) VALUES (2010, 2000, 1);
INSERT INTO memb_spea (spe_id_organism, id_exercise, id_organism, member_type) VALUES (2000, 1, 112, 1);
INSERT INTO spea_mission (id_organism, id_mission, id_exercise) VALUES (2000, 1, 1), (2000, 3, 1);
INSERT INTO management_mode (id_management_mode, id_type_management_mode) VALUES (2000, 6);
INSERT INTO spea_mode (id_organism, id_management_mode, id_exercise) VALUES (2000, 2000, 1);

-- The lot (input in progress) with a value for each drinking-water VP (1 for the yes/no ones) and indicator; VP.177 to
-- VP.179 are computed.
INSERT INTO lot_spea (id_lot_spea, id_exercise, id_organism, mode_input, data_to_input, status_lot, auto_publish, unpublish_count)
VALUES (2000, 1, 2000, 0, 1, 1, 1, 0);
INSERT INTO vp_value (id_vp, id_lot_spea, vp_value, auto_compute_vp)
SELECT id_vp, 2000, CASE WHEN format_vp = '%b' THEN 1 ELSE 10 * id_vp END, CASE WHEN id_vp IN (177, 178, 179) THEN 1 ELSE 0 END
FROM vp NATURAL JOIN competence_vp WHERE id_competence = 1;
INSERT INTO ip_value (id_ip, id_lot_spea, ip_value, reliability_ip, ip_pertinent, auto_compute)
SELECT id_ip, 2000, 50 + id_ip, 'A', 1, 0 FROM ip WHERE id_competence = 1;

-- Collectivity price (public operation): the price row and two slices, 0-30 m3 at 1.5 and 30 m3 and more at 2.
INSERT INTO data_detail_value (id_data_detail, id_lot_spea, id_upper_bound, data_detail_value) VALUES
(3, 2000, 1000000000, NULL),
(4, 2000, 30, 1.5),
(4, 2000, 1000000000, 2);
