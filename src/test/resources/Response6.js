{"response": {
	"status": {"code": 200, "message": "OK"},
	"product": {"item": [{"item_id": 108, "item_status": {"code": 200}, "sku": "item-008", "ean": "8901000000080"}]}
}}
