{"response": {
	"status": {"success": true, "code": 200, "message": "SUCCESS"},
	"product": {"item": [{
		"item_id": 101, "item_status": {"success": true, "code": 200},
		"sku": "item-001", "ean": "8901000000011", "description": "Cotton shirt", "price": 799.0,
		"added_on": "2016-03-14 10:20:30",
		"attributes": {"attribute": [{
			"id": 1, "name": "fabric", "label": "Fabric",
			"value": "cotton", "value_id": 11, "default_value": "cotton",
			"possible_values": {"value": [{"id": 11, "name": "cotton", "label": "Cotton"}, {"id": 12, "name": "linen", "label": "Linen"}]}
		}]},
		"category": {"id": 21, "name": "shirts", "label": "Shirts"},
		"brand": {"id": 31, "name": "northwind", "label": "Northwind"}
	}]}
}}
